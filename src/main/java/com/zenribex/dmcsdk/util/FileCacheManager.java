/*
 * Stores and reads JSON snapshots in the native cache, keyed by an MD5 of the cloud user's access
 * key, the connecting device's UUID and a method name, optionally joined with a parameter. Writers
 * serialize with Gson and return silently when no key can be built. Readers are Observables that
 * do the lookup only on subscription and emit null for a missing key or an empty entry, otherwise
 * the JSON parsed into the given class. Because the key includes the user and the device, each
 * user and device pair keeps its own entries.
 */
package com.zenribex.dmcsdk.util;

import android.text.TextUtils;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.cloud.util.MD5;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;

public class FileCacheManager {
    /**
     * The JSON is stored exactly as given, without passing through Gson.
     */
    public static void addFileCache(String method, String json){
        String methodKey = getFileCacheKey(method);
        if(TextUtils.isEmpty(methodKey)){
            return;
        }
        DMNativeAPIs.getInstance().nativeCacheInsert(methodKey, json);
    }

    public static void addFileCache(final String method, Object object){
        Gson gson = new Gson();
        String json = gson.toJson(object);
        String methodKey = getFileCacheKey(method);
        if(TextUtils.isEmpty(methodKey)){
            return;
        }
        DMNativeAPIs.getInstance().nativeCacheInsert(methodKey, json);
    }

    public static void addFileCache(final String method, final String parm, Object object){
        Gson gson = new Gson();
        // A null object or method skips the write entirely.
        if(object == null || method == null){
            return;
        }
        String json = gson.toJson(object);
        // Method and parameter are joined before hashing: "list" with "/a" gives "list/a". A null
        // parameter becomes the text "null", just as in the matching reader.
        String methodKey = getFileCacheKey(method+parm);
        if(TextUtils.isEmpty(methodKey)){
            return;
        }
        DMNativeAPIs.getInstance().nativeCacheInsert(methodKey, json);

    }

    public static <T> Observable<T> getFileCache(final String method, final Class<T> model){
        return  Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // An empty method emits null before any key is built.
                if(TextUtils.isEmpty(method)){
                    subscriber.onNext(null);
                    return;
                }
                String methodKey = getFileCacheKey(method);
                if(TextUtils.isEmpty(methodKey)){
                    subscriber.onNext(null);
                    return;
                }
                String json  = DMNativeAPIs.getInstance().nativeCacheQuery(methodKey);
                if(TextUtils.isEmpty(json)) {
                    subscriber.onNext(null);
                } else {
                    Gson gson = new Gson();
                    T object = gson.fromJson(json, model);
                    subscriber.onNext(object);
                }
            }
        });
    }

    public static <T> Observable<T> getFileCache(final String method, final String parm, final Class<T> model){
        return  Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // The key is built exactly as in the three-argument writer, so a read finds what
                // that writer stored.
                String fileCacheKey = getFileCacheKey(method + parm);
                if (TextUtils.isEmpty(fileCacheKey)) {
                    subscriber.onNext(null);
                    return;
                }
                String json = DMNativeAPIs.getInstance().nativeCacheQuery(fileCacheKey);
                if (TextUtils.isEmpty(json)) {
                    subscriber.onNext(null);
                } else {
                    Gson gson = new Gson();
                    T object = gson.fromJson(json, model);
                    subscriber.onNext(object);
                }
            }
        });
    }

    /**
     * Returns null whenever there is no logged-in user, access key, connecting device, device UUID
     * or method.
     */
    public static String getFileCacheKey(String method){
        if (DMCSDK.getInstance().getCloudUserInfo() == null ||
                DMCSDK.getInstance().getCloudUserInfo().getAk() == null
                || DMCSDK.getInstance().getConnectingDevice() == null ||
                DMCSDK.getInstance().getConnectingDevice().getUuid() == null
                || method == null){
            return null;
        }

        String key = DMCSDK.getInstance().getCloudUserInfo().getAk() + DMCSDK.getInstance().getConnectingDevice().getUuid()+method;
        if(TextUtils.isEmpty(key)){
            return null;
        }
        // Hashing gives a key of a fixed form, whatever the length or characters of the inputs.
        return MD5.getMD5(key);
    }
}
