/*
 * Combines two Glide keys into one. Both are fed into the disk cache digest and both are used for
 * equality and hashing, so memory lookups agree with disk lookups.
 */
package com.galvivo.net.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Disk cache key built from a source key and a signature, both non-null.
 */
public class BbDataCacheKey implements Key {
    private Key sourceKey;
    private Key signature;

    public BbDataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Order matters: source, then signature; swapping them changes the digest and misses
        // entries already written.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BbDataCacheKey) {
            BbDataCacheKey other = (BbDataCacheKey) o;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // Standard 31-multiplier mix: a source hash of 7 and a signature hash of 3 give 31*7+3 =
        // 220.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey="
                + sourceKey
                + ", signature="
                + signature
                + '}';
    }
}
