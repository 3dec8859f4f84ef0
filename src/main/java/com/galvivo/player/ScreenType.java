package com.galvivo.player;

/**
 * How the player is shown: the small window above the detail page, full screen upright, or full
 * screen turned sideways.
 */
public enum ScreenType {
    /**
     * The only type that is not full screen.
     */
    MIN_SCREEN_PORTRAIT,
    FULL_SCREEN_PORTRAIT,
    FULL_SCREEN_LANDSCAPE
}
