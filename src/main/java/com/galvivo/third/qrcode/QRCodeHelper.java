package com.galvivo.third.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes (share and invite links) with ZXing.
 */
public class QRCodeHelper {

    /**
     * The content as a QR code of width x height pixels: dots in color on white, with a quiet zone
     * of margin modules; null when the content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int margin, int color, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text such as Chinese encode. Without it, ZXing falls back to its
        // default charset.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            // ZXing throws IllegalArgumentException for empty content or bad sizes, so that is
            // caught along with WriterException.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Row-major ARGB. Pixel (x, y) sits at y * width + x, so (2, 1) at width 300 is index 302.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
