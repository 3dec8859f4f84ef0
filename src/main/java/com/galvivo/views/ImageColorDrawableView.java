/*
 * An image view whose content is a diagonal colour gradient sampled from a remote image.
 * loadGradient fetches the bitmap, reads five pixels along the top-left to bottom-right diagonal,
 * builds a GradientDrawable from them and shows it through Glide. The last gradient shown becomes
 * the placeholder for the next load, so repeated calls cross-fade from the old colours to the new
 * ones.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.ImageLoadCallBack;
import com.galvivo.net.image.ImageLoader;

public class ImageColorDrawableView extends AppCompatImageView {
    private SparseArray<Drawable> cache = new SparseArray<>();
    private DrawableImageViewTarget target;
    private Drawable gradientDrawable;
    private Drawable placeholder;

    public ImageColorDrawableView(Context context) {
        super(context);

    }

    public void loadGradient(String url) {
        ImageLoader.getInstance().loadBitmap(getContext(), url, new ImageLoadCallBack() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap loadedImage) {
                super.onBitmapLoaded(loadedImage);
                try {
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    // 沿对角线取 5 个像素作为渐变色
                    int[] gradient = new int[5];
                    for (int i = 0; i < gradient.length; i++) {
                        // Sample positions use integer division. A 500×300 bitmap gives x values
                        // 0, 100, 200, 300, 400 and y values 0, 60, 120, 180, 240; any side under
                        // 5 px gives a step of 0, so all samples share that coordinate.
                        gradient[i] = loadedImage.getPixel(width / gradient.length * i, height / gradient.length * i);
                    }
                    // One target is created lazily and reused for every later load into this view.
                    if (target == null) {
                        target = new DrawableImageViewTarget(ImageColorDrawableView.this);
                    }
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradient);
                    GlideApp.withContext(getContext()).load(gradientDrawable).placeholder(placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(target);
                    // This is saved after the request starts, so this load fades in from the
                    // previous gradient and the next load fades from this one.
                    placeholder = gradientDrawable;

                } catch (Exception e) {
                    // Any failure, such as a null bitmap or an out-of-range pixel read, happens
                    // before the Glide call; it is printed and the view keeps its current content.
                    e.printStackTrace();
                }
            }
        });
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
