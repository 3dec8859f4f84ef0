package com.galvivo.utils;

import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.views.widgets.CommonToast;

/**
 * Updates the cached user points after a consume call and then notifies the listener.
 */
class BirdVipControl$1 extends OnHttpStateListener<RespConsumePoint> {

    BirdVipControl.OnConsumeListener listener;

    @Override
    public boolean onError(Throwable throwable) {
        // With no listener the error is neither reported nor toasted.
        if(listener == null)
            return false;

        listener.onConsumeFailed(throwable.getMessage());
        CommonToast.show(throwable.getMessage());
        return false;
    }

    @Override
    public void onSuccess(RespConsumePoint consumePoint) throws Throwable {
        if(listener == null)
            return;

        // The exceptions thrown here are expected to reach onError, which reports them to the
        // listener.
        if (consumePoint == null) {
            throw new Exception("服务器出错!");
        }

        if (consumePoint.getCode() != 200) {
            throw new Exception(consumePoint.getMessage());
        } else {
            UserModel local = UserProvider.getInstance().getUserInfo();
            UserResp.PointResultBean vip = local.getPointResult();
            // A fresh bean is not attached to local, so the new level and points are not saved
            // when the user had no point result.
            if (vip == null) {
                vip = new UserResp.PointResultBean();
            }

            vip.setLevel(consumePoint.getData().getLevel());
            vip.setPoints(consumePoint.getData().getPoints());
            UserProvider.getInstance().saveUserInfo(local);

            listener.onConsumeSuccess();
        }
    }
}
