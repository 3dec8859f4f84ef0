package com.galvivo.player.kernel;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Knows which playback cores (1 to 4) may be offered to the user. The config is a list of core
 * numbers ending in '#', e.g. "1#" allows only the first core and "1#3#" the first and third.
 * Core 1 is the system player (android.media.MediaPlayer); it is the only one this build holds.
 */
public class PlayerSupportManager {

    private static PlayerSupportManager instance;

    /**
     * A set, so "1#1#" counts core 1 once.
     */
    private final Set<Integer> supportedCores = new HashSet<>();

    private PlayerSupportManager() {
    }

    public static synchronized PlayerSupportManager getInstance() {
        if (instance == null) {
            instance = new PlayerSupportManager();
        }
        return instance;
    }

    /**
     * Replaces the supported cores with the numbers in config; parts that are no number are
     * skipped.
     */
    public void setConfig(String config) {
        // Cleared first, so an empty or null config leaves no core supported.
        supportedCores.clear();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // "1#3#" splits to "1", "3", because split drops the trailing empty part. An empty middle
        // part, as in "1##3", fails to parse and is skipped. Numbers outside 1 to 4 are kept but
        // never asked about.
        for (String part : config.split("#")) {
            try {
                supportedCores.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public boolean isFirstCoreSupported() {
        return supportedCores.contains(1);
    }

    public boolean isSecondCoreSupported() {
        return supportedCores.contains(2);
    }

    public boolean isThirdCoreSupported() {
        return supportedCores.contains(3);
    }

    public boolean isFourthCoreSupported() {
        return supportedCores.contains(4);
    }
}
