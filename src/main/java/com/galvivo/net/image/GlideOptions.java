/*
 * Subclass of Glide's RequestOptions whose overrides only call the parent and cast the result, so
 * chained calls keep returning GlideOptions. The cast holds because the parent returns either this
 * object or a clone, and clone keeps the runtime class.
 */
package com.galvivo.net.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {

  @Override
  @CheckResult
  @NonNull
  public GlideOptions placeholder(@DrawableRes int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions priority(@NonNull  Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  /**
   * Stores a value under a decoder or encoder option key; GifOptions.DISABLE_ANIMATION is one such
   * option.
   */
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideOptions set(
      @NonNull  Option<Y> option,
      @NonNull  Y value) {

    return (GlideOptions) super.set(option, value);
  }

  /**
   * The key becomes part of the cache key, so changing it makes Glide treat the same source as new
   * content.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions signature(@NonNull  Key key) {
    return (GlideOptions) super.signature(key);
  }

  /**
   * Scales the target size; 0.5 on a 200x100 target decodes at 100x50.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions skipMemoryCache(boolean enabled) {
    return (GlideOptions) super.skipMemoryCache(enabled);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions transform(@NonNull  Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions useAnimationPool(boolean enabled) {
    return (GlideOptions) super.useAnimationPool(enabled);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions apply(@NonNull  BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * Locks these options and makes later modifications act on a clone instead of throwing.
   */
  @Override
  @NonNull
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  @Override
  @CheckResult
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions decode(@NonNull  Class<?> clazz) {
    return (GlideOptions) super.decode(clazz);
  }

  /**
   * Keeps decoded bitmaps out of hardware memory, so their pixels can still be read or drawn in
   * software.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions disallowHardwareConfig() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions diskCacheStrategy(@NonNull  DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions downsample(@NonNull  DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions format(@NonNull  DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  /**
   * After lock, modifying methods throw IllegalStateException unless autoClone was enabled.
   */
  @Override
  @NonNull
  public GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  /**
   * Optional transforms apply only to resource types they support and are skipped otherwise,
   * whereas a required transform would make the load fail.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  /**
   * Fixes the target size in pixels instead of taking it from the view.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

}
