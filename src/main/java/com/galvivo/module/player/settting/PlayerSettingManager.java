/*
 * Holds per-video player settings in memory and persists some of them. A PlayerSetting is created
 * lazily for each video id and kept for the life of the process, and every getter and setter works
 * on the one for the current videoId. setVideoId must be called first, and setSourceCn sets the
 * play source, because the other methods read those fields. Aspect ratio and mirror mode prefer a
 * value the user chose over one set by code. Skip head and skip tail are stored per video id, and
 * a play core chosen by the user is stored per play source.
 */
package com.galvivo.module.player.settting;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.player.setting.PlayerSetting;
import com.galvivo.utils.global.MMKVTools;

import java.util.HashMap;

public class PlayerSettingManager {
    private static PlayerSettingManager instance;
    /**
     * Nothing removes entries, so the settings for every video opened stay in memory.
     */
    private HashMap<String, PlayerSetting> settingsByVideo = new HashMap<>();
    public static String SKIP_HEAD_DURATION_KEY = "skip_head_duration";
    public static String SKIP_TAIL_DURATION_KEY = "skip_tail_duration";

    private String videoId;
    private String playSource;

    private PlayerSettingManager() {
    }

    public static PlayerSettingManager getInstance() {
        synchronized (PlayerSettingManager.class) {
            if (instance == null) {
                instance = new PlayerSettingManager();
            }
        }
        return instance;
    }

    /**
     * HashMap accepts a null key, so calls made before setVideoId all share one setting object
     * stored under null.
     */
    private PlayerSetting getPlayerSetting(String videoId) {
        Log.d("PlayerSettingManager", "getPlayerSetting videoId= " + videoId);
        PlayerSetting playerSetting;
        if (settingsByVideo.containsKey(videoId)) {
            playerSetting = settingsByVideo.get(videoId);
        } else {
            playerSetting = PlayerSetting.create();
            settingsByVideo.put(videoId, playerSetting);
        }
        return playerSetting;
    }

    public int getAspectRatio() {
        PlayerSetting playerSetting  = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.aspectRatio = " + playerSetting.aspectRatio);
        Log.d("PlayerSettingManager", "setting.aspectRatioFromUser = " + playerSetting.aspectRatioFromUser);
        int aspectRatio = playerSetting.aspectRatio;
        // -1 marks that the user has made no choice. With aspectRatio 2 and aspectRatioFromUser -1
        // the result is 2. Once the user picks 3, the result stays 3 even if code later sets 1,
        // because that only changes aspectRatio.
        if (playerSetting.aspectRatioFromUser != -1) {
            aspectRatio = playerSetting.aspectRatioFromUser;
        }
        Log.d("PlayerSettingManager", "setting.aspectRatio = " + aspectRatio);
        return aspectRatio;
    }

    public int getMirrorMode() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.mirrorMode = " + playerSetting.mirrorMode);
        Log.d("PlayerSettingManager", "setting.mirrorModeFromUser = " + playerSetting.mirrorModeFromUser);
        int mirrorMode = playerSetting.mirrorMode;
        // The same rule as aspect ratio applies: any user choice other than -1 overrides the mode
        // set by code.
        if (playerSetting.mirrorModeFromUser != -1) {
            mirrorMode = playerSetting.mirrorModeFromUser;
        }
        Log.d("PlayerSettingManager", "setting.mirrorMode = " + mirrorMode);
        return mirrorMode;
    }

    public int getPlayCore() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "getPlayCore1 setting.playCore = " + playerSetting.playCore);
        int playCore = playerSetting.playCore;
        // -1 means unset, so the core falls back to the value stored under the play source key,
        // with 1 as the default. That value is written back so later calls skip the store. With no
        // play source the method returns 1 without saving it, so the store check repeats on the
        // next call.
        if (playCore == -1) {
            playCore = 1;
            if (!TextUtils.isEmpty(playSource)) {
                playCore = MMKVTools.getInstance().getInt(playSource, 1);
                playerSetting.playCore = playCore;
            }
        }
        Log.d("PlayerSettingManager", "getPlayCore2 setting.playCore = " + playCore);
        return playCore;
    }


    public float getPlaySpeed() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.playSpeed = " + playerSetting.playSpeed);
        return playerSetting.playSpeed;
    }

    public int getSkipHead() {
       PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.skipHead = " + playerSetting.skipHead);
        // A value stored under "skip_head_duration##" plus the videoId takes priority over the
        // in-memory one and is copied into it. A stored -1 counts as nothing saved.
        int skipHead = MMKVTools.getInstance().getInt(SKIP_HEAD_DURATION_KEY + "##" + videoId, -1);
        if (skipHead != -1) {
            playerSetting.skipHead = skipHead;
        }
        return playerSetting.skipHead;
    }

    public int getSkipTail() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        int skipTail = MMKVTools.getInstance().getInt(SKIP_TAIL_DURATION_KEY + "##" + videoId, -1);
        if (skipTail != -1) {
            playerSetting.skipTail = skipTail;
        }
        Log.d("PlayerSettingManager", "setting.skipTail = " + playerSetting.skipTail);
        return playerSetting.skipTail;
    }

    public String getSourceCn() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.sourceCn = " + playerSetting.sourceCn);
        return playerSetting.sourceCn;
    }

    public void setAspectRatio(int aspectRatio, boolean fromUser) {
        Log.d("PlayerSettingManager", "setAspectRatio = " + aspectRatio);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.aspectRatio = aspectRatio;
        if (fromUser) {
            playerSetting.aspectRatioFromUser = aspectRatio;
        }
    }




    // 唯一标识
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setMirrorMode(int mirrorMode, boolean fromUser) {
        Log.d("PlayerSettingManager", "setMirrorMode = " + mirrorMode);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.mirrorMode = mirrorMode;
        if (fromUser) {
            playerSetting.mirrorModeFromUser = mirrorMode;
        }
    }

    public void setPlayCore(int playCore, boolean fromUser) {
        Log.d("PlayerSettingManager", "setPlayCore=" + playCore);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.playCore = playCore;
        // A user choice is saved under the play source key, so getPlayCore hands it to later
        // videos from that source. A core set by code is replaced by a saved one when present; for
        // example, a saved 2 overrides a requested 1.
        if (fromUser) {
            Log.d("PlayerSettingManager", "缓存播放内核：playSource=" + playSource);
            if (!TextUtils.isEmpty(playSource)) {
                MMKVTools.getInstance().putInt(playSource, playCore);
            }
        } else {
            if (!TextUtils.isEmpty(playSource)) {
                Log.d("PlayerSettingManager", "cache setPlayCore=" + playCore);
                playCore = MMKVTools.getInstance().getInt(playSource, playCore);
                playerSetting.playCore = playCore;
            }
        }
    }

    public void setPlaySpeed(float playSpeed) {
        Log.d("PlayerSettingManager", "setPlaySpeed = " + playSpeed);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.playSpeed = playSpeed;
    }

    public void setSkipHead(int skipHead) {
        Log.d("PlayerSettingManager", "setSkipHead = " + skipHead);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.skipHead = skipHead;
        // The value is persisted under the same per-video key that getSkipHead reads, so it
        // outlives the in-memory map.
        MMKVTools.getInstance().putInt(SKIP_HEAD_DURATION_KEY + "##" + videoId, skipHead);
    }

    public void setSkipTail(int skipTail) {
        Log.d("PlayerSettingManager", "setSkipTail = " + skipTail);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.skipTail = skipTail;
        MMKVTools.getInstance().putInt(SKIP_TAIL_DURATION_KEY + "##" + videoId, skipTail);
    }

    public void setSourceCn(String sourceCn, String playSource) {
        Log.d("PlayerSettingManager", "setSourceCn = " + sourceCn);
        // playSource belongs to the manager, not to one setting, so it stays in effect for later
        // videos until it is set again.
        this.playSource = playSource;
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.sourceCn = sourceCn;
    }
}
