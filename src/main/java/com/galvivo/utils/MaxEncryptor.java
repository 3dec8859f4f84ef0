package com.galvivo.utils;

/**
 * Callers hand this class encoded literals (app keys, licence data) that the app's protector
 * decodes at run time. The protector's decoding is not here and none is written: every value
 * comes back empty, so whatever needs a hidden key (statistics keys, ad ids, player licence)
 * runs without it.
 */
public class MaxEncryptor {

    /** Returns an empty string: the hidden value is not available in this build. */
    public static String decrypt(String encoded) {
        // Every input, null included, gives the empty string, so callers must cope with an empty
        // value.
        return "";
    }
}
