/*
 * Static wrappers that load images into ImageViews, mostly through the shared ImageLoader or
 * Glide. Most methods first pass the URL through NetHelper.resolveUrl, stop early when the result
 * is empty and URL-decode it otherwise before loading. Cover images use a corner radius that is
 * read once from resources into a static field and reused by every later cover load.
 */
package com.galvivo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dzxk.android.R;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.GlideImageLoader;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.debug.DLog;

import java.net.URLDecoder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BirdImageLoader {

    /**
     * Cover corner radius in pixels. A value of 0 means it has not been read yet; loadCoverImage
     * fills it from the dimension resource on its first call with a live context.
     */
    public static int imageRadius = 0;
    public static void loadResourceImage(ImageView view, int imgId) {
        ImageLoader.getInstance().loadResource(view.getContext(), view, imgId);
    }

    /**
     * 加载封面图
     */
    public static void loadCoverImage(ImageView view, String imageUrl){
        String loadUrl = NetHelper.resolveUrl(imageUrl);
        if(TextUtils.isEmpty(loadUrl)){
            // An empty resolved URL clears the view, so it shows no image instead of its previous
            // one.
            view.setImageBitmap(null);
            return;
        }
        loadUrl = URLDecoder.decode(loadUrl);
        // When the view is null or its context is no longer alive, no request is made and the view
        // is left unchanged.
        if(GlideImageLoader.isContextAlive(view!=null?view.getContext():null)){
            if(imageRadius == 0){
                imageRadius = (int) (view.getResources().getDimension(R.dimen.movie_image_radius));
            }
            // Center crop runs before rounding, so the corners are cut from the cropped image.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(
                            new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(imageRadius)
                            )
                    );

            // The placeholder shows while loading, and GIF animation stays on because
            // DISABLE_ANIMATION is set to false.
            GlideApp.withContext(view.getContext())
                    .load(loadUrl).placeholder(R.drawable.default_cover_bg)
                    .set(GifOptions.DISABLE_ANIMATION, false)
                    .apply(requestOptions)
                    .into(view);
        }
    }

    public static void loadImageWithFallback(ImageView imageView, String finalUrl, int fallbackResId) {
        // Loads without rounding (radius 0), using the given resource as the placeholder and for
        // an empty URL.
        loadImageWithPlaceholders(imageView, finalUrl, 0, fallbackResId);
    }

    /**
     * Fetches the image as a bitmap on an io thread and sets it on the view on the main thread.
     * The view keeps its current image while loading and when the fetch fails.
     */
    public static void load(ImageView imageView, String imageUrl) {
        String loadUrl = NetHelper.resolveUrl(imageUrl);
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }
        // Using the application context keeps the Glide request from being tied to the view's
        // activity lifecycle.
        Context context = imageView.getContext().getApplicationContext();
        // submit().get() blocks until the bitmap is ready, which is why the work runs on the io
        // scheduler.
        Flowable.fromCallable(() -> Glide.with(context).asBitmap().load(URLDecoder.decode(loadUrl)).submit().get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OnHttpListener<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) throws Throwable {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    public static void loadImage(ImageView imageView, String imageUrl) {
        // Passes the URL to ImageLoader unchanged, without resolving or decoding it.
        ImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, imageUrl);
    }

    /**
     * Prepares the URL like the rounded loader does, logs the decoded URL and loads it without
     * rounding. An empty URL clears the view.
     */
    public static void loadImageLogged(ImageView imageView, String finalUrl) {
        finalUrl = NetHelper.resolveUrl(finalUrl);
        if(TextUtils.isEmpty(finalUrl)){
            imageView.setImageBitmap(null);
            return;
        }
        finalUrl = URLDecoder.decode(finalUrl);
        DLog.log(finalUrl);
        ImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, finalUrl);
    }

    /**
     * Loads the image with corners rounded by radius pixels. An empty URL shows the placeholder
     * image right away instead of starting a request.
     */
    public static void loadImageWithPlaceholders(ImageView view, String finalUrl, int radius, int placeholderResId) {
        finalUrl = NetHelper.resolveUrl(finalUrl);
        if(TextUtils.isEmpty(finalUrl)){
            view.setImageResource(placeholderResId);
            return;
        }
        // Decoding happens after the empty check, so the loader receives percent-encoded URLs in
        // decoded form.
        finalUrl = URLDecoder.decode(finalUrl);
        ImageLoader.getInstance().loadRoundImage(view.getContext(), view, finalUrl, radius, placeholderResId);
    }

    public static void preloadImage(Context context, String s) {
        // Unlike the other loaders, this neither checks the resolved URL for emptiness nor decodes
        // it before preloading.
        s = NetHelper.resolveUrl(s);
        ImageLoader.getInstance().preload(context, s);
    }

}
