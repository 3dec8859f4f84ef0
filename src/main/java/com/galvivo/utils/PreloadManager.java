package com.galvivo.utils;

import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigCateList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home categories ("config.cate.list" of the global config) ahead of the pages that
 * show them, and tells the pages with a {@link HomeTagDataLoadEvent} when they are in.
 */
public class PreloadManager {

    public static final PreloadManager INSTANCE = new PreloadManager();

    private volatile List<ConfigCateList.CateBean> cateList;

    private PreloadManager() {
    }

    /** Loads the categories unless some are loaded already (a load before the config gives none). */
    public void startPreload() {
        startPreload(false);
    }

    /** Loads the categories; force loads them again even when they are in. */
    public void startPreload(boolean force) {
        if (cateList != null && !cateList.isEmpty() && !force) {
            return;
        }
        List<ConfigCateList.CateBean> list = GlobalConfig.getInstance().getConfigList("config.cate.list",
                ConfigCateList.CateBean.class, new ArrayList<>());
        cateList = list;
        EventBus.getDefault().post(new HomeTagDataLoadEvent(list != null && !list.isEmpty()));
    }

    /** The categories last loaded, or null before the first load. */
    public List<ConfigCateList.CateBean> getCateList() {
        return cateList;
    }
}
