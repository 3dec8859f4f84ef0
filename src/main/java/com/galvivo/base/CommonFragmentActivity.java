package com.galvivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen showing one fragment, named by its class in the "fragment_clazz_name" extra; the
 * other extras become the fragment's arguments.
 */
public class CommonFragmentActivity extends BaseActivity {

    /**
     * Starts the fragment with no arguments.
     */
    public static <T extends Fragment> void start(Context context, Class<T> clazz) {
        start(context, clazz, null);
    }

    public static <T extends Fragment> void start(Context context, Class<T> clazz, Bundle args) {
        context.startActivity(createIntent(context, clazz, args));
    }

    /**
     * requestCode comes back to this activity's onActivityResult, which hands the result on to the
     * fragment.
     */
    public static <T extends Fragment> void startForResult(Activity activity, Class<T> clazz, Bundle args,
                                                          int requestCode) {
        activity.startActivityForResult(createIntent(activity, clazz, args), requestCode);
    }

    private static Intent createIntent(Context context, Class<?> clazz, Bundle args) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // This is set after the args, so the class name replaces any args entry that uses the same
        // key.
        intent.putExtra("fragment_clazz_name", clazz.getName());
        return intent;
    }

    /**
     * Adds the named fragment to layout_content; after a re-creation the restored one stays.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // After a re-creation the fragment manager has already restored the fragment. Adding it
        // again would show a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String className = getIntent().getStringExtra("fragment_clazz_name");
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), className);
        // The arguments are all the extras, so they also hold the fragment_clazz_name entry.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commit();
    }

    /** The result of a request the fragment started through this activity goes on to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment found here is the one initViews added to layout_content.
        getSupportFragmentManager().findFragmentById(R.id.layout_content).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_activity;
    }
}
