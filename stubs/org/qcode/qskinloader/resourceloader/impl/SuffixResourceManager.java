// Stand-in for QSkinLoader's SuffixResourceManager (org.qcode.qskinloader, a skin-switching library
// no Maven registry serves): a small working replacement. A skin is a resource-name suffix: with
// suffix "_night" the colour "text_main" is taken from "text_main_night" where that resource
// exists, else from "text_main". The day skin uses mDayModelSkinSuffix, which the app sets.
package org.qcode.qskinloader.resourceloader.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SuffixResourceManager {

    /**
     * Suffix of the day skin's resource names; "" means the plain names.
     */
    public static String mDayModelSkinSuffix = "";

    private final Context context;
    private String suffix;

    public SuffixResourceManager(Context context) {
        this.context = context;
        this.suffix = mDayModelSkinSuffix;
    }

    /**
     * Switches to the skin of the suffix (for example "_night"); null goes back to the day skin.
     */
    public void setSkinSuffix(String suffix) {
        this.suffix = suffix == null ? mDayModelSkinSuffix : suffix;
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context, skinned(resId));
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, skinned(resId));
    }

    /**
     * The id of the resource named like resId plus the current suffix, of the same type and
     * package; resId itself when there is no such resource.
     */
    private int skinned(int resId) {
        if (suffix.isEmpty()) {
            return resId;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + suffix,
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return id != 0 ? id : resId;
    }
}
