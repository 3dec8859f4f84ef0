package com.galvivo.utils;

import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.views.widgets.CommonToast;

/**
 * Same handling as BirdVipControl$1: updates cached points on success and reports failures to the
 * listener.
 */
class BirdVipControl$2 extends OnHttpStateListener<RespConsumePoint> {
    BirdVipControl.OnConsumeListener listener;

    @Override
    public boolean onError(Throwable throwable) {
        if(listener == null)
            return false;

        listener.onConsumeFailed(throwable.getMessage());
        CommonToast.show(throwable.getMessage());

        return false;
    }

    @Override
    public void onSuccess(RespConsumePoint consumePointResp) throws Throwable {

        if(listener == null)
            return;

        // A null response or a code other than 200 is thrown and handled as an error.
        if (consumePointResp == null) {
            throw new Exception("服务器出错!");
        }

        if (consumePointResp.getCode() != 200) {
            throw new Exception(consumePointResp.getMessage());
        } else {
            UserModel local = UserProvider.getInstance().getUserInfo();
            UserResp.PointResultBean vip = local.getPointResult();
            // The new bean is not set on local, so saveUserInfo stores the old state when there
            // was no point result.
            if (vip == null) {
                vip = new UserResp.PointResultBean();
            }

            vip.setLevel(consumePointResp.getData().getLevel());
            vip.setPoints(consumePointResp.getData().getPoints());
            UserProvider.getInstance().saveUserInfo(local);

            listener.onConsumeSuccess();

        }
    }
}
