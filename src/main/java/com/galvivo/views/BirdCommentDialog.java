/*
 * Starts this CommonFragmentActivity for a result, passing the caller's bundle and the hosted
 * fragment's class name under "fragment_clazz_name". A null bundle is replaced with an empty one,
 * and requestCode is forwarded so the caller can match the returned result.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.utils.utils.IntentUtils;

public class BirdCommentDialog extends CommonFragmentActivity {

    public static <T extends Fragment> void startForResult(Context context, Class<T> clazz, Bundle bundle,
            int requestCode) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(context, BirdCommentDialog.class);
        intent.putExtras(bundle);
        intent.putExtra("fragment_clazz_name", clazz.getName());
        IntentUtils.startActivityForResult(context, intent, requestCode);
    }
}
