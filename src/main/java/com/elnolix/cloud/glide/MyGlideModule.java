/*
 * Configures Glide globally: the bitmap decode format, the memory and disk cache sizes, and the
 * model loaders. One loader switches URLs before an HTTP download and the other fetches camera
 * thumbnail ids. applyOptions sets up the caches, and registerComponents binds each model class to
 * its loader factory.
 */
package com.elnolix.cloud.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.elnolix.cloud.model.MyGlideUrl;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 使用ARGB_8888格式解码位图
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        // 内存缓存大小为最大可用内存的五分之一
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 5;
        // The cast applies to maxMemory before the division. For example, a 256 MB heap gets a
        // cache of about 51 MB.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        // 磁盘缓存路径:外部缓存目录/glide_cache，大小500MB
        File cacheFile = new File(context.getExternalCacheDir(), "glide_cache");
        cacheFile.mkdirs();
        // 500 * 1024 * 1024 is 524,288,000 bytes, which fits in an int.
        builder.setDiskCache(new DiskLruCacheFactory(cacheFile.getPath(), 500 * 1024 * 1024));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // One client with 35-second read, write and connect timeouts and connection retry is built
        // here and passed to the URL-switch loader factory.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.readTimeout(35, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(35, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(35, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        glide.register(MyGlideUrl.class, InputStream.class, new UrlSwitchLoader.Factory(httpClientBuilder.build()));
        glide.register(ImageFid.class, InputStream.class, new ImageFidLoader.Factory());
    }
}
