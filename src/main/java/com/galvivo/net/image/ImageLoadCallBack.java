package com.galvivo.net.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives a bitmap loaded by {@link ImageLoader#loadBitmap}: onBitmapLoaded gets the bitmap, or
 * null when it could not be loaded.
 */
public class ImageLoadCallBack extends CustomTarget<Bitmap> {

    public void onBitmapLoaded(@Nullable Bitmap loadedImage) {
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        onBitmapLoaded(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onBitmapLoaded(null);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
