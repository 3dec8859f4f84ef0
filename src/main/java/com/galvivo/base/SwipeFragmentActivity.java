package com.galvivo.base;

/**
 * A swipe-to-close screen whose content is made of fragments; a fragment that needs the swipe
 * itself turns it off through setSwipeBackEnabled.
 */
public abstract class SwipeFragmentActivity extends SwipeActivity {
}
