package com.galvivo.engineer;

import com.galvivo.utils.DefaultSPTools;

/**
 * Engineer mode: extra controls for testers (the account screen's logout button). It is turned on
 * by tapping the version text of the settings screen (EngineerHelper) and kept across starts.
 */
public class EngineerConfig {

    static final String SP_KEY_ENABLED = "sp_key_engineer_enabled";

    private static EngineerConfig instance;

    public boolean enabled;

    private EngineerConfig() {
        // Stored as an int rather than a boolean. Any stored value other than 1 reads as off.
        enabled = DefaultSPTools.getInstance().getInt(SP_KEY_ENABLED, 0) == 1;
    }

    public static synchronized EngineerConfig getInstance() {
        if (instance == null) {
            instance = new EngineerConfig();
        }
        return instance;
    }

    /**
     * There is no disable: once the stored 1 is written, the mode stays on across starts.
     */
    void enable() {
        enabled = true;
        DefaultSPTools.getInstance().putInt(SP_KEY_ENABLED, 1);
    }
}
