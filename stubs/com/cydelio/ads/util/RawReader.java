// Stand-in for the ad SDK's RawReader (com.cydelio.ads, an ad SDK no Maven registry serves): reads
// a raw resource as text.
package com.cydelio.ads.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RawReader {

    /**
     * Returns the whole raw resource resId as UTF-8 text.
     */
    public static String a(Context context, int resId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
