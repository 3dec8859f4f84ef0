/*
 * Entry points that open this CommonFragmentActivity subclass. The class name of the fragment to
 * host goes in the "fragment_clazz_name" extra, next to any caller arguments.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.utils.utils.IntentUtils;

public class BirdCommentActivitySingleTop extends CommonFragmentActivity {

    public static <T extends Fragment> void start(Context context, Class<T> clazz) {
        startWithBundle(context, clazz, new Bundle());
    }

    /**
     * A null bundle is treated as empty. The class name is added after the bundle's extras, so it
     * replaces any same-named key in the bundle.
     */
    public static <T extends Fragment> void startWithBundle(Context context, Class<T> clazz, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(context, BirdCommentActivitySingleTop.class);
        intent.putExtras(bundle);
        intent.putExtra("fragment_clazz_name", clazz.getName());
        IntentUtils.startActivity(context, intent);
    }

}
