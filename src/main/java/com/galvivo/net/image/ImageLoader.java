package com.galvivo.net.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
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
     * Shows the image with its corners rounded by radius pixels (0: square corners), and
     * placeholderResId while loading and when the load fails.
     */
    public void loadRoundImage(Context context, ImageView imageView, String url, int radius, int placeholderResId) {
        RequestOptions options = new RequestOptions().placeholder(placeholderResId).error(placeholderResId);
        if (radius > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        display.loadUrlWithOptions(context, imageView, url, options);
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
