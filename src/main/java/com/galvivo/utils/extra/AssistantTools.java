package com.galvivo.utils.extra;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public class AssistantTools {

    /**
     * The largest power of two that keeps both sides of the decoded image at least as large as
     * the requested size (1 when the image is already small enough).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
