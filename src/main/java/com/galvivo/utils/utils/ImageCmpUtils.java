package com.galvivo.utils.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps compressed.
 */
public class ImageCmpUtils {

    /** Writes the bitmap to the path as JPEG at quality 80; false when writing fails. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // An existing file at the path is replaced. A missing parent folder throws
        // FileNotFoundException, which returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns the encoder's own result, so an encoding failure also returns false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }
}
