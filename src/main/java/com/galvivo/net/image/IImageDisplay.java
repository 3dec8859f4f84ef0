/*
 * The set of operations ImageLoader forwards to; a different image engine can be swapped in by
 * implementing these methods.
 */
package com.galvivo.net.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * The image engine behind {@link ImageLoader}.
 */
public interface IImageDisplay {

    void loadResource(Context context, ImageView imageView, int resId);

    void loadUrl(Context context, ImageView imageView, String url);

    void loadUrlWithOptions(Context context, @NonNull ImageView imageView, String url, RequestOptions options);

    /**
     * The result arrives through the callback rather than as a return value, so the caller must
     * keep the callback until it is called.
     */
    void loadBitmapAsync(Context context, String url, ImageLoadCallBack callBack);

    void preloadOnDisk(Context context, String url);

    void clearCache(Context context);
}
