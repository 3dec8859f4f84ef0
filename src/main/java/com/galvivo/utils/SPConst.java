package com.galvivo.utils;

/**
 * Keys of values kept in {@link DefaultSPTools}, and the app's feature switches.
 */
public class SPConst {

    public static final String KEY_USER_ID = "key_user_id";
    /** JSON of the category list last fetched (see CategoryHelper). */
    public static final String CATEGORY_LIST = "category_list";
    public static final String VIP_POINTS = "vip_points";
    public static final String LAST_SIGN_TIME = "last_sign_time";
    public static final String INVITE_CODE = "invite_code";

    /** Registers the BT download engine at start. */
    public static boolean thunderEnabled = true;
    /** Offers the BT detector once an m3u8 check succeeds. */
    public static boolean thunderDetectEnabled = true;
    /** Offers to download a link found on the clipboard. */
    public static boolean clipboardDetectEnabled = true;
}
