package com.galvivo.utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galvivo.utils.GlobalApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps to and from files in the app's cache folder.
 */
public class BitmapUtils {

    /** Folder where saved images go: the external cache folder, else the internal one. */
    public static String getSaveDir() {
        Context context = GlobalApp.getContext();
        File dir = context.getExternalCacheDir();
        // The external cache is null when that storage is unavailable; the internal cache is used
        // then.
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    /** A new image file name from the current time, such as "IMG_1700000000000.jpg". */
    public static String createFileName() {
        // Two calls in the same millisecond give the same name, and the later save overwrites the
        // earlier file.
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Writes the bitmap to the save folder under the name (PNG for a ".png" name, else JPEG) and
     * returns its path, or null when writing fails.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(getSaveDir(), name);
        // The extension match ignores case, so "a.PNG" is saved as PNG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // A file with the same name in the folder is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value of 100.
            bitmap.compress(format, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Draws the view as it is laid out now and saves it; returns the file's path. */
    public static String saveViewToFile(View view) {
        // A view with no size yet still gives a 1x1 bitmap, because createBitmap rejects a zero
        // size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveBitmap(bitmap, createFileName());
    }

    public static Bitmap decodeFile(String path) {
        // Returns null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** A drawable resource (bitmap or shape) drawn at its own size. */
    public static Bitmap getBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(GlobalApp.getContext(), resId);
        // A drawable without its own size reports -1, so width and height are clamped to 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // Sizes of 0 or less become 1. Filtering smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
