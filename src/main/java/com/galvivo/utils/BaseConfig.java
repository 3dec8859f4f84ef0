package com.galvivo.utils;

/**
 * Build-wide settings that the application fills in at start (see MaxApplication).
 */
public class BaseConfig {

    /** Distribution channel of this install; never empty once the application has started. */
    public static String channel = "";
    /** Authority of the app's FileProvider. */
    public static String fileProviderAuthority = "";
    /** Whether usage statistics are sent. */
    public static boolean statisticsEnabled = false;
    /** Product id sent to the backend. */
    public static long productId = 0L;
}
