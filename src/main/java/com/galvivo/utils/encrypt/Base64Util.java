package com.galvivo.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of a string, in the URL-safe alphabet on one line, so it can serve as a file name.
 */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
