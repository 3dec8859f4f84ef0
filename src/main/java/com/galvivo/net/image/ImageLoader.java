package com.galvivo.net.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's image loading, over Glide ({@link GlideImageLoader}).
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private final IImageDisplay display = new GlideImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadResource(Context context, ImageView imageView, int resId) {
        display.loadResource(context, imageView, resId);
    }

    public void loadUrl(Context context, ImageView imageView, String url) {
        display.loadUrl(context, imageView, url);
    }

    /**
     * Shows placeholderResId while loading (0: none) and fallbackResId when the load fails.
     */
    public void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholderResId, int fallbackResId) {
        display.loadUrlWithOptions(context, imageView, url,
                new RequestOptions().placeholder(placeholderResId).error(fallbackResId));
    }

    /**
     * Fetches the image into the disk cache without showing it.
     */
    public void preload(Context context, String url) {
        display.preloadOnDisk(context, url);
    }

    public void loadBitmap(Context context, String url, ImageLoadCallBack callBack) {
        display.loadBitmapAsync(context, url, callBack);
    }

    public void clearCache(Context context) {
        display.clearCache(context);
    }
}
