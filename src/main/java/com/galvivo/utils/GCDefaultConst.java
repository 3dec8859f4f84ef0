package com.galvivo.utils;

import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Values used when the global config has no entry for a key, and the layout choices of this
 * build (the standard layout: all off).
 */
public class GCDefaultConst {

    /** max-age in seconds for cacheable API responses ("config.api.cache.time"). */
    public static final String API_CACHE_TIME = "300";
    /** P2P tracker ("config.p2p.tracker"); none by default. */
    public static final String DEFAULT_P2P_TRACKER = "";
    /** The VIP page the personal tab opens (its level button, the signed-in-already path): joining VIP. */
    public static final String VIP_PAGE = "com.galvivo.module.vips.ActivityJoinVip";
    /** Invite rule text ("config.invite.introduce"). */
    public static final String INVITE_INTRODUCE = "邀请好友下载并登录，双方都可获得积分奖励。";

    /** Points each consume type costs when "config.points.consume" is absent. */
    private static final String DEFAULT_CONSUME_JSON =
            "{\"moviePoints\":1,\"albumPoints\":1,\"animePoints\":1,\"signInPoints\":1}";

    /** Two wide items per row in the index grids instead of three. */
    public static boolean isWideItemStyle() {
        // Fixed for this build: layouts that read this never take the wide-item path.
        return false;
    }

    /** Lower recommend strips. */
    public static boolean isCompactLayout() {
        return false;
    }

    /** Two columns instead of three in topic lists of unknown style. */
    public static boolean isDoubleColumn() {
        return false;
    }

    /**
     * Only the thunder switch is set, from SPConst.thunderEnabled; every other field keeps its
     * default.
     */
    public static ConfigDownloadBt defaultDownloadBt() {
        ConfigDownloadBt config = new ConfigDownloadBt();
        config.setThunderEnable(SPConst.thunderEnabled);
        return config;
    }

    /** No sites unless the config lists some. */
    public static List<WebsiteInfo> getDefaultWebsites() {
        // A new list on each call, so a caller may fill it without changing later defaults.
        return new ArrayList<>();
    }

    /** No levels unless the config lists some. */
    public static List<UserLevelsModel> getDefaultUserLevels() {
        return new ArrayList<>();
    }

    /** An empty list keeps the P2P engine's own ports. */
    public static List<Short> getDefaultP2pPorts() {
        return new ArrayList<>();
    }

    public static UserConsumeModel getDefaultConsumeConfig() {
        // Parsed from the constant on each call: every consume type costs 1 point.
        return GsonHelper.getInstance().fromJson(DEFAULT_CONSUME_JSON, UserConsumeModel.class);
    }

    /** Share pages are served by the app's own API host. */
    public static List<String> defaultSharePools() {
        // A one-item list that cannot be changed. The API host is read at call time.
        return Collections.singletonList(UrlManager.getApiHost());
    }
}
