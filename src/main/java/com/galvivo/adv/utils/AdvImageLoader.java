package com.galvivo.adv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvivo.net.image.ImageLoader;

/**
 * Loads the pictures of ads.
 */
public class AdvImageLoader {

    public static void loadImage(ImageView view, String url) {
        // Uses the view's own context.
        ImageLoader.getInstance().loadUrl(view.getContext(), view, url);
    }

    /**
     * Loads the picture and waits for it, so it must run off the main thread; null when it can't
     * be loaded.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            // get() blocks until Glide delivers the bitmap; every failure, interruption included,
            // ends in null.
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
