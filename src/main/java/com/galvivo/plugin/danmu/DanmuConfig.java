/*
 * Keeps danmu display settings in static fields shared by every instance, storing them through
 * MMKVTools, next to per-instance fields for timing and the current video. loadConfig reads the
 * stored settings once, and the speed and alpha setters also recompute speedFactor and alphaFactor
 * from the raw values.
 */
package com.galvivo.plugin.danmu;

import com.galvivo.utils.global.MMKVTools;

import java.util.ArrayList;

public class DanmuConfig {

    public static int showArea = -1;
    public static int speed;
    public static int fontSize;
    public static int alpha;
    public static float speedFactor;  // 最终的 speed 因子
    public static float alphaFactor; // 最终的 alpha 因子

    public int maxDuration = 600000;
    public int cycleInterval = 5000;
    public int textSize = 14;
    /**
     * The playing video: its drama id (-1 while none), title, drama name, episode and the page
     * urls of its sources, from which third-party danmu are fetched.
     */
    public int dramaId = -1;
    public String dramaName;
    public String videoTitle;
    public ArrayList<String> videoPaths;
    public int episode;
    public boolean enabled = true;

    public static void setAlpha(int alpha, boolean save) {
        DanmuConfig.alpha = alpha;
        // Linear in alpha: 0 gives 0.1, 10 gives 1.0, and 7 gives 0.1 + 0.7 * 0.9 = 0.73.
        DanmuConfig.alphaFactor = 0.1f + (alpha / 10.f) * 0.9f;
        if (save) {
            MMKVTools.getInstance().putInt("danmu_alpha", alpha);
        }
    }

    public static void setShowArea(int showArea) {
        DanmuConfig.showArea = showArea;
        MMKVTools.getInstance().putInt("danmu_show_area", showArea);
    }

    public static void setSpeed(int speed, boolean save) {
        DanmuConfig.speed = speed;
        // A higher speed gives a smaller factor: speed 2 gives 4.4 - 0.8 = 3.6, and speed 10 gives
        // 0.4.
        speedFactor = 4.4f - speed * 4.f / 10.f;
        if (save) {
            MMKVTools.getInstance().putInt("danmu_speed", speed);
        }
    }

    public static void setFontSize(int fontSize) {
        DanmuConfig.fontSize = fontSize;
        MMKVTools.getInstance().putInt("danmu_font_size", fontSize);
    }

    public void loadConfig() {
        // fontSize starts at 0, so the first call loads everything and later calls skip the reads.
        // fontSize and showArea are assigned directly because their setters would write the values
        // back to storage.
        if (fontSize <= 0) {
            fontSize = MMKVTools.getInstance().getInt("danmu_font_size", 2);
            showArea = MMKVTools.getInstance().getInt("danmu_show_area", 10);
            setSpeed(MMKVTools.getInstance().getInt("danmu_speed", 2), false);
            setAlpha(MMKVTools.getInstance().getInt("danmu_alpha", 7), false);
        }
    }
}
