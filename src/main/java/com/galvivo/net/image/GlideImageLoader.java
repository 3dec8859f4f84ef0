/*
 * Implements IImageDisplay on top of Glide. Each load first checks that the context is still
 * usable, then starts the request from the Activity when there is one, so Glide ties it to that
 * Activity's lifecycle, and from the plain context otherwise. Requests cover resources, URLs with
 * placeholders or caller options, bitmaps delivered to a callback or fetched blocking, rounded
 * images, disk-only preloads and cache clearing.
 */
package com.galvivo.net.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.utils.utils.ColorUtils;

import java.util.concurrent.Future;

public class GlideImageLoader implements IImageDisplay {
    /**
     * Null counts as dead; an Activity is dead once it is finishing, or destroyed on API 17 and
     * later where isDestroyed exists; any other context counts as alive.
     */
    public static boolean isContextAlive(Context c) {
        if (c == null) return false;
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            if (Build.VERSION.SDK_INT >= 17)
                return !activity.isDestroyed() && !activity.isFinishing();
            else
                return !activity.isFinishing();
        }
        return true;
    }

    //region 载入
    @Override
    public void loadResource(Context context, ImageView imageView, int redId) {
        if (!isContextAlive(context)) return;
        GlideRequest<Drawable> ORGlide = context instanceof Activity ? GlideApp
                .withActivity((Activity)context)
                .load(redId)
                : GlideApp
                .withContext(context)
                .load(redId);
        ORGlide.into(imageView);
    }

    @Override
    public void loadUrl(Context context, ImageView imageView, String url) {
        if (!isContextAlive(context)) return;
        GlideRequest<Drawable> ORGlide = (context instanceof Activity ?
                        GlideApp
                .withActivity((Activity)context) :
                        GlideApp
                .withContext(context))
                .load(url)
                .placeholder(ColorUtils.getColorDrawable(url));
        ORGlide.into(new DrawableImageViewTarget(imageView));
    }

    @Override
    public void loadUrlWithOptions(Context context, @NonNull ImageView imageView, String url, RequestOptions options) {
        if (!isContextAlive(context)) return;
        if (context instanceof Activity) {
            GlideApp
                    .withActivity((Activity) context)
                    .load(url)
                    .apply(options)
                    .into(new DrawableImageViewTarget(imageView));
        } else {
            GlideApp.withContext(context)
                    .load(url)
                    .apply(options)
                    .into(new DrawableImageViewTarget(imageView));
        }
    }

    @Override
    public void loadBitmapAsync(Context context, String url, ImageLoadCallBack callBack) {
        if (!isContextAlive(context)) {
            // The callback still hears back, with null, so callers waiting on it are not left
            // hanging.
            if (callBack != null) callBack.onBitmapLoaded(null);
            return;
        }
        // Uses the plain context even for an Activity, so this request is not bound to an Activity
        // lifecycle.
        GlideApp.withContext(context).
                asBitmap().
                load(url).
                into(callBack);
    }

    public Bitmap loadBitmapSync(Context context, String url) {
        if (!isContextAlive(context)) {
            return null;
        }
        // submit() without a size loads the original dimensions, and get() blocks the calling
        // thread until Glide finishes.
        Future<Bitmap> sync = GlideApp
                .withContext(context)
                .asBitmap()
                .load(url)
                .submit();
        try {
            return sync.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //endregion

    //region 圆角
    public void loadRoundedUrl(Context context, ImageView imageView, String url, int radius, @DrawableRes int readDrawableRes) {
        if (!isContextAlive(context)) return;
        GlideRequest<Drawable> simRoundedUrl = context instanceof Activity ? GlideApp
                .withActivity((Activity) context)
                .load(url) : GlideApp
                .withContext(context)
                .load(url);
        // Center crop runs before rounding, so the corners are cut on the cropped bounds; a radius
        // of 0 or less loads the image untransformed.
        if (radius > 0) simRoundedUrl = simRoundedUrl.transform(new CenterCrop(), new RoundedCorners(radius));
        // DISABLE_ANIMATION set to false keeps GIFs animated, and the cross-fade blends the
        // placeholder into the loaded image.
        simRoundedUrl
                .set(GifOptions.DISABLE_ANIMATION, false)
                .placeholder(readDrawableRes)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    //endregion
    //预加载到硬盘
    @Override
    public void preloadOnDisk(Context context, String url) {
        // Unlike the load methods, this checks only for null and not Activity state; the memory
        // cache is skipped, and DATA stores the fetched source bytes on disk at low priority.
        if (context == null) return;
        GlideApp.withContext(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.LOW).preload();
    }

    /**
     * Empties Glide's memory cache on the main thread and its disk cache on a worker thread.
     */
    @Override
    public void clearCache(final Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the two
        // separate dispatches.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { GlideApp.getGlide(context).clearMemory(); }
        });
        new Thread(new Runnable() {
            @Override
            public void run() { GlideApp.getGlide(context).clearDiskCache(); }
        }).start();
    }
}
