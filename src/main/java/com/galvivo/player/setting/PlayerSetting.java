package com.galvivo.player.setting;

/**
 * The player settings of one video. -1 means "not chosen": the user fields then leave the
 * automatic value in force, and an unset play core falls back to the source's core.
 */
public class PlayerSetting {

    public int aspectRatio = 0;
    /**
     * -1: the user chose nothing, so aspectRatio stays in force.
     */
    public int aspectRatioFromUser = -1;
    public int mirrorMode = 0;
    public int mirrorModeFromUser = -1;
    /**
     * -1 falls back to the source's core.
     */
    public int playCore = -1;
    /**
     * 1.0f is normal speed.
     */
    public float playSpeed = 1.0f;
    /** Seconds skipped at the start of each episode (0: none). */
    public int skipHead = 0;
    /** Seconds skipped at the end of each episode (0: none). */
    public int skipTail = 0;
    public String sourceCn;

    public static PlayerSetting create() {
        return new PlayerSetting();
    }
}
