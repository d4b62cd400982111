/*
 * Plugs MyGlideUrl models into Glide. The Factory keeps one Call.Factory and passes it to every
 * loader it builds, and each loader passes it to a new UrlSwitchDataFetcher for every request.
 */
package com.elnolix.cloud.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.elnolix.cloud.model.MyGlideUrl;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Loads MyGlideUrl models through UrlSwitchDataFetcher, which renews the file's path when the
 * device's address has changed.
 */
public class UrlSwitchLoader implements StreamModelLoader<MyGlideUrl> {
    private final Call.Factory client;

    public UrlSwitchLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(MyGlideUrl model, int width, int height) {
        // The requested width and height play no part; a new fetcher is made per load, and all of
        // them share the one client.
        return new UrlSwitchDataFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<MyGlideUrl, InputStream> {
        private final Call.Factory client;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<MyGlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new UrlSwitchLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
