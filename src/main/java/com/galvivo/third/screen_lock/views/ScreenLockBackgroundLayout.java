/*
 * Shows a blurred copy of the system wallpaper as this layout's background, with a bundled default
 * image as the fallback. Each constructor starts a worker thread. Its run method reuses an already
 * processed cached JPEG when a fingerprint of the current wallpaper matches the one saved in
 * shared preferences. Otherwise it shrinks the wallpaper, crops it to the screen aspect, blurs it
 * and caches it. Results are posted as message codes to a WorkHandler created on the constructing
 * thread, which sets the background there; dispatchDraw can add a black tint scaled by
 * overlayAlpha once setForegroundEnable(true) is called.
 */
package com.galvivo.third.screen_lock.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.extra.Blur;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.ImageCmpUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 锁屏背景图
 */
public class ScreenLockBackgroundLayout extends FrameLayout implements Runnable {
    /**
     * Fingerprint of the wallpaper last read by getWallpaperBitmap; saveCachedWallpaper stores it
     * under wallpaperKey.
     */
    private String wallpaperMd5 = "";
    /**
     * Working bitmap: each processing step replaces it, and the -1 message displays whatever it
     * holds when handled.
     */
    private Bitmap wallpaper;
    private float overlayAlpha;
    /**
     * Sp 缓存, 当壁纸一致时,直接读出;否则重新计算模糊
     */
    private String wallpaperKey = "screen_lock_wallpaper_key";
    private WorkHandler handler;
    /**
     * While set, a further run returns at once.
     */
    private boolean loading = false;

    public ScreenLockBackgroundLayout(@NonNull Context context) {
        super(context);
        startLoading();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        startLoading();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startLoading();
    }

    private void blurWallpaper(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Works on the shrunk and cropped bitmap, and the blurred result replaces the field.
        wallpaper = Blur.fastBlur(bitmap, 40, false);
    }

    private void compressWallpaper(Bitmap bitmap) {
        // Shrinks each side to a tenth, e.g. 3000x4000 becomes 300x400, before the crop and blur.
        wallpaper = BitmapUtils.resize(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10);
    }

    private void cropWallpaper(Bitmap bitmap) {
        if (bitmap != null) {
            float scWrToOnScWR = (float) ScreenUtils.getScreenWidth() / (float) ScreenUtils.getScreenHeight();
            int bitmapWidth = bitmap.getWidth();
            int bItmapHeight = bitmap.getHeight();
            int desireHeight = bItmapHeight;
            int desireWidth = bitmapWidth;
            // Example: on a 1080x2160 screen the ratio is 0.5; a 300x400 bitmap (0.75) is wider,
            // so desireWidth = 200, leftShift = 50 and topShift = 0, which gives a 200x400 cut
            // starting at x 50. A taller bitmap loses height instead.
            if (bitmapWidth / (float) bItmapHeight > scWrToOnScWR) {
                desireWidth = (int) (scWrToOnScWR * (float) desireHeight);
            } else {
                desireHeight = (int) (desireWidth / scWrToOnScWR);
            }
            int leftShift = (bitmapWidth - desireWidth) / 2;
            int topShift = (bItmapHeight - desireHeight) / 2;
            // Cropping happens only when either shift is positive; an image already at screen
            // aspect keeps the uncropped wallpaper.
            if ((leftShift > 0 || topShift > 0) && desireWidth > 0 && desireHeight > 0) {
                wallpaper = Bitmap.createBitmap(bitmap, leftShift, topShift, desireWidth, desireHeight, null, false);
            }
        }
    }

    private String getCachePath() {
        // makeDirs creates the folder before the file name is appended to the path.
        String path = getContext().getCacheDir().getPath() + "/cache/wallpaper/";
        FileUtils.makeDirs(path);
        path = path + "wallpaper_tmp.jpg";
        return path;
    }

    private void startLoading() {
        handler = new WorkHandler(this);
        new Thread(this).start();
    }

    private boolean isWallpaperChanged() {
        // This call also refreshes wallpaperMd5 as a side effect, and saveCachedWallpaper later
        // stores that value.
        Bitmap bmp = getWallpaperBitmap();
        // No readable wallpaper counts as unchanged, so run keeps showing the cached image.
        if (bmp == null) {
            return false;
        }
        String localMd5 = DefaultSPTools.getInstance().getString(wallpaperKey, "");
        String newMd5 = computeWallpaperMd5(50, bmp);
        return !localMd5.equals(newMd5);
    }

    private Bitmap loadCachedWallpaper() {
        try {
            // Any decode failure, including a missing file, yields null, which run treats as
            // having no cache.
            return BitmapUtils.decodeFile(getCachePath());
        } catch (Throwable e) {

        }
        return null;
    }

    private void saveCachedWallpaper(Bitmap bitmap) {
        // The old file is removed first, then the new bitmap is written and its fingerprint
        // stored, so the next run can match against it.
        FileUtils.delete(new File(getCachePath()));
        ImageCmpUtils.saveBitmap(getCachePath(), bitmap);
        DefaultSPTools.getInstance().putString(wallpaperKey, wallpaperMd5);
    }

    private void applyDefaultWallpaper() {
        try {
            // Glide loads the bundled image asynchronously, and the target sets it as the
            // background when it is ready; failures are only logged.
            Glide.with(getContext()).load(com.galvivo.third.R.mipmap.screen_lock_default_wallpaper).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {
                        try {
                            setBackgroundDrawable(resource);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setWallpaperBitmap(Bitmap wallpaper) {
        if (wallpaper == null) {
            return;
        }
        Drawable drawable = new BitmapDrawable(wallpaper);
        setBackgroundDrawable(drawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The tint is drawn after the children, so it darkens them as well; an overlayAlpha of 0.5
        // gives alpha 50 out of 255.
        if(!foregroundEnabled)return;
        int alpha = (int) ((float) 100*overlayAlpha);
        canvas.drawColor(Color.argb(alpha, 0, 0, 0));
    }

    public String computeWallpaperMd5(int sampleCount, Bitmap bmp) {
        try {
            byte[] bytes = new byte[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                // Samples the first sampleCount rows of column 0 and keeps only the low byte of
                // each ARGB int, which is the blue channel, so only that strip feeds the hash. A
                // bitmap with fewer rows than sampleCount throws here and returns "".
                Integer pixel = bmp.getPixel(0, i);
                bytes[i] = pixel.byteValue();
            }
            //壁纸md5
            return Md5Utils.md5(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Bitmap getWallpaperBitmap() {
        WallpaperManager wm = WallpaperManager.getInstance(getContext());
        Drawable wallpaper = wm.peekDrawable();
        if (wallpaper == null) {
            return null;
        }
        // Casts the peeked drawable to BitmapDrawable, and the fingerprint is recomputed on every
        // call.
        Bitmap bmp = ((BitmapDrawable) wallpaper).getBitmap();
        wallpaperMd5 = computeWallpaperMd5(50, bmp);
        return bmp;
    }

    public void setOverlayAlpha(float alpha) {
        // Takes effect on the next draw; this setter does not invalidate.
        this.overlayAlpha = alpha;
    }

    @Override
    public void run() {
        if (loading) {
            return;
        }
        loading = true;
        try {
            // A cache with an unchanged fingerprint is shown directly. With no cache, the default
            // image is requested at once and processing goes on below.
            wallpaper = loadCachedWallpaper();
            if (wallpaper != null) {
                //没有变化
                if (!isWallpaperChanged()) {
                    handler.sendEmptyMessage(-1);
                    return;
                }
            } else {
                //需要设置默认背景图了
                handler.sendEmptyMessage(-2);
            }
            //壁纸变化了，需要更新壁纸了
            wallpaper = getWallpaperBitmap();
            // Reaching this with null means no cache existed, so the default image requested above
            // stays in place.
            if (wallpaper == null) {
                return;
            }
            //压缩
            compressWallpaper(wallpaper);
            //裁剪
            cropWallpaper(wallpaper);
            // Falls back to the default image if processing left no bitmap.
            if (wallpaper == null) {
                //锁屏施加默认背景图
                handler.sendEmptyMessage(-2);
                return;
            }
            //模糊
            blurWallpaper(wallpaper);
            //缓存预处理后的图片
            saveCachedWallpaper(wallpaper);
            // Shows the freshly processed bitmap, the same object that was just cached.
            handler.sendEmptyMessage(-1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        loading = false;
    }

    /**
     * The handler is created on the thread that built the layout, so its messages run on that
     * thread's looper. The layout is held weakly so that a pending message does not keep it
     * reachable. Code -1 shows the wallpaper field and -2 loads the default image.
     */
    private static class WorkHandler extends Handler {
        private WeakReference<ScreenLockBackgroundLayout> layoutRef;

        public WorkHandler(ScreenLockBackgroundLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (layoutRef.get() == null) return;
            if (msg.what == -1) layoutRef.get().setWallpaperBitmap(layoutRef.get().wallpaper);
            if (msg.what == -2) layoutRef.get().applyDefaultWallpaper();
        }
    }

    private boolean foregroundEnabled = false;

    public void setForegroundEnable(boolean enable){
        foregroundEnabled = enable;
    }
}
