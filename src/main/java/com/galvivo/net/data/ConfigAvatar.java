/*
 * Gson-bound avatar switch; enabled reads false whenever the JSON lacks the key.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Avatar setting under "app.config.userAvatar".
 */
public class ConfigAvatar {
    @SerializedName("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
