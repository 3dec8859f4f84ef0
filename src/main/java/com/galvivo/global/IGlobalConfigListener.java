package com.galvivo.global;

import androidx.annotation.NonNull;

/**
 * Told when a {@link GlobalConfig#loadConfig(IGlobalConfigListener)} request has ended.
 */
public interface IGlobalConfigListener {

    void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel);

    /**
     * No reason is passed, and the previous config stays in use.
     */
    void onConfigFailed();
}
