/*
 * Glide model loader that maps each ImageFid to a camera thumbnail fetcher, optionally
 * canonicalising equal ids through a model cache. The Factory owns one cache of up to 500 entries
 * and passes it to every loader it builds. As a result, equal ids from different requests resolve
 * to the same ImageFid instance.
 */
package com.elnolix.cloud.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ImageFidLoader implements StreamModelLoader<ImageFid> {

    private final ModelCache<ImageFid, ImageFid> mModelCache;

    public ImageFidLoader() {
        this(null);
    }

    public ImageFidLoader(ModelCache<ImageFid, ImageFid> modelCache) {
        this.mModelCache = modelCache;
    }

    /**
     * 返回实际处理@param model的数据类
     *
     * @param model
     * @param width
     * @param height
     */
    @Override
    public DataFetcher<InputStream> getResourceFetcher(ImageFid model, int width, int height) {
        // A null model yields no fetcher.
        if (model == null) {
            return null;
        }

        if (mModelCache != null) {
            // 从缓存中查找相同的ImageFid
            ImageFid imageFid = mModelCache.get(model, 0, 0);

            // 如果没有命中缓存，则保存
            if (imageFid == null) {
                // Width and height are fixed at 0 for both the lookup and the insert, so one entry
                // serves every requested size of the same id.
                mModelCache.put(model, 0, 0, model);
            } else {
                model = imageFid;
            }
        }

        return new ImageFidFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<ImageFid, InputStream> {
        private final ModelCache<ImageFid, ImageFid> mModelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<ImageFid, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ImageFidLoader(mModelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
