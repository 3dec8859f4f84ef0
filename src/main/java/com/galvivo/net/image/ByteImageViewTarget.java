/*
 * Shows raw image bytes delivered by Glide in an ImageView. GIFs play as animated drawables, and
 * other formats are decoded to bitmaps, optionally downsampled to the requested or measured view
 * size. Glide calls setResource, which hands non-null bytes to decode and swallows decode and
 * memory failures.
 */
package com.galvivo.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.galvivo.utils.extra.AssistantTools;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ByteImageViewTarget extends ImageViewTarget<byte[]> {
    private Bitmap.Config preferredConfig;
    private boolean downsample;
    private int requestedWidth;
    private int requestedHeight;

    public static class Builder {

    }

    public void decode(byte[] data) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds and MIME type and allocates no pixels; the same
        // options object is reused for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (TextUtils.equals("image/gif", options.outMimeType)) {
            GifDrawable gifFromBytes = new GifDrawable(data);
            view.setImageDrawable(gifFromBytes);
        } else {
            int sampleSize = 1;
            if (downsample) {
                // If either requested size is unset, both are replaced by the view's measured size
                // and kept in the fields for later calls. A view not yet laid out measures 0,
                // which leaves sampleSize at 1.
                if (requestedWidth == 0 || requestedHeight == 0) {
                    requestedWidth = view.getMeasuredWidth();
                    requestedHeight = view.getMeasuredHeight();
                }
                if (requestedHeight > 0 && requestedWidth > 0) {
                    sampleSize = AssistantTools.calculateInSampleSize(options, requestedWidth, requestedHeight);
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = preferredConfig;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            this.view.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void setResource(@Nullable byte[] resource) {
        if (null == resource){
            return;
        }
        try {
            decode(resource);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Requests a collection after an OutOfMemoryError; no image was set, so the view keeps
            // its previous content.
            System.gc();
        }
    }

    protected ByteImageViewTarget(ImageView view) {
        super(view);
    }
}
