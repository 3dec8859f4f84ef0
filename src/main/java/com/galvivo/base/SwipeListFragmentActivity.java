package com.galvivo.base;

/**
 * A swipe-to-close card list screen whose content may also hold fragments.
 */
public abstract class SwipeListFragmentActivity extends SwipeListActivity {
}
