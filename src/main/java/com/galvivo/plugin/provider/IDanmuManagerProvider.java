package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

/**
 * The danmu (bullet comment) manager: its config, its on/off switch, its view and sending.
 */
public interface IDanmuManagerProvider extends IComponentProvider {

    DanmuConfig getConfig();

    void setConfig(DanmuConfig config);

    boolean getSwitch();

    /**
     * The on/off switch is set apart from the DanmuConfig given to setConfig, with a method pair
     * of its own.
     */
    void setSwitch(boolean on);

    /**
     * Drops the danmu shown and loaded so far.
     */
    void clear();

    /**
     * The danmu view in use, or null when none is shown.
     */
    IDanmuView getDanmuView();

    /**
     * Sends a danmu for the playing video at time (ms of the video) in color ("#rrggbb").
     */
    void send(String content, long time, String color);

    /**
     * Shows a danmu at once (live rooms) in color (ARGB).
     */
    void sendInstant(String content, int color);
}
