/*
 * A Glide Key built from a string id plus another Key used as a signature. Equality, hashing and
 * the disk-cache digest all use both parts, so two keys match only when both id and signature
 * match.
 */
package com.elnolix.cloud.model;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MyGlideCacheKey implements Key {

    private final String id;
    private final Key signature;

    public MyGlideCacheKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MyGlideCacheKey that = (MyGlideCacheKey) o;

        // Both fields must be non-null; a null id or signature throws NullPointerException here
        // and in hashCode.
        return id.equals(that.id) && signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The id bytes enter the digest before the signature's, so the disk key depends on this
        // order.
        messageDigest.update(id.getBytes("UTF-8"));
        signature.updateDiskCacheKey(messageDigest);
    }
}
