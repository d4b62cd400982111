/*
 * Glide loader for GlideUrl models. Every fetcher it creates receives the same progress listener,
 * which is given bytes read, the total length and a done flag.
 */
package com.elnolix.cloud.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressModelLoader implements StreamModelLoader<GlideUrl> {
    public ProgressModelLoader(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private ProgressListener progressListener;

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new ProgressDataFetcher(model, progressListener);
    }

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }
}
