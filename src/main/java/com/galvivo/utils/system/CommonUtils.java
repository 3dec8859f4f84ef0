package com.galvivo.utils.system;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.SchemaCenter;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and system helpers: links, clipboard, keyboard, package info.
 */
public class CommonUtils {

    private static final String KEY_UNIQUE_ID = "unique_id";

    /** Opens the url in another app (the browser); does nothing when no app takes it. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app can open the url, the click silently does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Runs the click action of a configured item (a link); empty actions do nothing. */
    public static void handleClick(Context context, String click) {
        if (TextUtils.isEmpty(click)) {
            return;
        }
        SchemaCenter.openLink(context, click);
    }

    /** The current screen orientation (Configuration.ORIENTATION_*), or defValue when undefined. */
    public static int getScreenOrientation(Context context, int defValue) {
        int orientation = context.getResources().getConfiguration().orientation;
        // 0 is Configuration.ORIENTATION_UNDEFINED.
        return orientation == 0 ? defValue : orientation;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 2.625 is 7.875, giving 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The device language as language_COUNTRY, for example "zh_CN". */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The country can be empty, which gives a result such as "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** True when the url's path ends in .m3u8 (query ignored, any case). */
    public static boolean isM3u8Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the query is cut: "a/b.M3U8?x=1" checks "a/b.M3U8" and returns true. A "#fragment"
        // is not cut.
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.US).endsWith(".m3u8");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** An id of this install: made once, then kept in the default store. */
    public static synchronized String getUniqueId() {
        String id = DefaultSPTools.getInstance().getString(KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters with no dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            DefaultSPTools.getInstance().putString(KEY_UNIQUE_ID, id);
        }
        return id;
    }

    public static void showKeyboard(View view) {
        // The soft keyboard attaches to the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the view's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
