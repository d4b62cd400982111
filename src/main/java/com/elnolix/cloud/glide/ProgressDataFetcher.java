/*
 * Glide calls loadData, reads the returned stream, then calls cleanup, and cancel may come from
 * another thread. loadData builds an OkHttp request from the URL and its headers. It runs the
 * request synchronously on a client shared by all instances and wraps the body so each read
 * updates a running byte count.
 */
package com.elnolix.cloud.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a GlideUrl over HTTP and tells the listener, as Glide reads the body, how many bytes
 * have come of how many (-1 when the server gives no length), and when the body has ended.
 */
public class ProgressDataFetcher implements DataFetcher<InputStream> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final GlideUrl url;
    private final ProgressModelLoader.ProgressListener progressListener;
    /**
     * Set by loadData and read by cancel; volatile lets a cancel running on another thread see the
     * Call that loadData stored.
     */
    private volatile Call call;
    private ResponseBody body;

    public ProgressDataFetcher(GlideUrl url, ProgressModelLoader.ProgressListener progressListener) {
        this.url = url;
        this.progressListener = progressListener;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        call = CLIENT.newCall(builder.build());
        Response response = call.execute();
        body = response.body();
        // A failed status or a missing body throws here, but body is already stored, so cleanup
        // can still close it.
        if (!response.isSuccessful() || body == null) {
            throw new IOException("Request failed with code: " + response.code());
        }
        final long contentLength = body.contentLength();
        return new FilterInputStream(body.byteStream()) {
            private long bytesRead;

            @Override
            public int read() throws IOException {
                int b = super.read();
                report(b == -1 ? -1 : 1);
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                int n = super.read(buffer, offset, count);
                report(n);
                return n;
            }

            // Example with a 1000-byte body read as 400, then 600, then end of stream: the updates
            // are (400, 1000, false), (1000, 1000, false), (1000, 1000, true). A read of 0 adds
            // nothing and reports not done.
            private void report(int n) {
                if (n > 0) {
                    bytesRead += n;
                }
                if (progressListener != null) {
                    progressListener.update(bytesRead, contentLength, n == -1);
                }
            }
        };
    }

    @Override
    public void cleanup() {
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel act on the same Call.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
