/*
 * Handles a login response for ActivityRegister: both callbacks restore that screen's content
 * view, failures toast the message, a 200 code toasts success and closes the screen, and other
 * codes throw the server message.
 */
package com.galvivo.module.personal;

import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;

class LoginResultListener extends OnHttpStateListener<BaseResult<String>> {

    /**
     * Must be assigned before either callback runs, since both dereference it.
     */
    ActivityRegister activity;

    @Override
    public boolean onFailure(Throwable exception) {
        CommonToast.show(exception.getMessage());
        activity.viewHolder.stateLayout.showContent();
        return true;
    }

    @Override
    public void onSuccess(BaseResult<String> result) throws Throwable {
        activity.viewHolder.stateLayout.showContent();
        if (result.getCode() == 200) {
            CommonToast.show("登录成功");
            activity.finish();
        } else {
            throw new BaseException(result.getMessage());
        }
    }

}
