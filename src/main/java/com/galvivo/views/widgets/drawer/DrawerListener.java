package com.galvivo.views.widgets.drawer;

import android.view.View;

/**
 * Told when a DrawerView has finished opening or closing. Both methods do nothing by default.
 */
public interface DrawerListener {

    /**
     * Both methods have empty defaults, so a listener overrides only the event it cares about.
     */
    default void onDrawerOpened(View view) {
    }

    default void onDrawerClosed(View view) {
    }
}
