/*
 * Turns each ad show or click into one report call to StatisticApi with the item's id and an
 * action string, run through RxTransformer's schedulers. The server's answer is ignored.
 */
package com.galvivo.utils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.StatisticApi;

/**
 * Sends the shows and clicks of the app's own ads to the server. A report that fails is dropped.
 */
public class AdStatisticHandler implements AdStatisticHelper.StatisticHandler {

    @Override
    public void onAdvShow(AdvItemModel item) {
        // The action strings "show" and "click" tell the server which kind of event the report is.
        report(item, "show");
    }

    @Override
    public void onAdvClick(AdvItemModel item) {
        report(item, "click");
    }

    private void report(AdvItemModel item, String action) {
        // One request per event; nothing retries it.
        StatisticApi.getInstance().reportAdv(item.getId(), action)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<Object>>() {
                    @Override
                    public void onSuccess(BaseResult<Object> result) {
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        return true;
                    }
                });
    }
}
