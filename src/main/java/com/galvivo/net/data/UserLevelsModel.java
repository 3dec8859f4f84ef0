/*
 * One level entry, read from config or built in code through its setters. A missing "locked" key
 * reads as false, so the level counts as unlocked. A missing "bonusPoints" key gives 0, and
 * missing text fields stay null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A user level of "config.user.levels".
 */
public class UserLevelsModel {
    @SerializedName("level")
    private int level;
    @SerializedName("name")
    private String name;
    @SerializedName("extra")
    private String extra;
    @SerializedName("info")
    private String info;
    @SerializedName("bonusPoints")
    private int bonusPoints;
    /**
     * Locked is a plain boolean with no null state, so an absent flag and an explicit false cannot
     * be told apart.
     */
    @SerializedName("locked")
    private boolean locked;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public void setBonusPoints(int bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
