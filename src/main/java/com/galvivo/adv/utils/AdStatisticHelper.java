package com.galvivo.adv.utils;

import com.galvivo.adv.model.AdvItemModel;

/**
 * Reports the shows and clicks of ads to the handler the app sets; nothing is reported while none
 * is set.
 */
public class AdStatisticHelper {

    /**
     * Sends the reports on (the app's is com.galvivo.utils.AdStatisticHandler).
     */
    public interface StatisticHandler {
        void onAdvShow(AdvItemModel item);

        void onAdvClick(AdvItemModel item);
    }

    private static final AdStatisticHelper instance = new AdStatisticHelper();
    /**
     * Static, so one handler serves the whole process; a later setHandler replaces it and null
     * stops the reports.
     */
    private static StatisticHandler handler;

    public static AdStatisticHelper getInstance() {
        return instance;
    }

    public static void setHandler(StatisticHandler statisticHandler) {
        handler = statisticHandler;
    }

    public void reportShow(AdvItemModel item) {
        if (handler != null) {
            handler.onAdvShow(item);
        }
    }

    /**
     * The item is passed on as given, even null.
     */
    public void reportClick(AdvItemModel item) {
        if (handler != null) {
            handler.onAdvClick(item);
        }
    }
}
