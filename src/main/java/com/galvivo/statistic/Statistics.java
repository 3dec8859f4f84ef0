/*
 * Singleton that sends analytics events to Umeng's MobclickAgent with the global app context, only
 * while the config flag allows it.
 */
package com.galvivo.statistic;

import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * SDK埋点统计
 * <p/>
 * umeng
 */
public class Statistics {
    public static Statistics getInstance() {
        return SingleHolder.instance;
    }

    /**
     * The holder class is initialized only when getInstance first reads it, so a single instance
     * is built once.
     */
    private static class SingleHolder {
        static Statistics instance = new Statistics();
    }

    public void onEvent(String eventId, Map<String, String> map) {
        // When statistics are off, this returns before both reporting and debug logging.
        if (!BaseConfig.statisticsEnabled) return;
        MobclickAgent.onEvent(GlobalApp.appContext, eventId, map);
        if (DLog.isDebug()) {
            DLog.debug("onEvent " + eventId, map);
        }
    }
}
