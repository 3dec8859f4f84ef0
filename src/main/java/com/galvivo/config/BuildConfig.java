package com.galvivo.config;

/**
 * Features this build of the app carries.
 */
public final class BuildConfig {

    /**
     * Casting (DLNA) to a renderer on the local network.
     */
    public static final boolean castEnabled = true;

    private BuildConfig() {
    }
}
