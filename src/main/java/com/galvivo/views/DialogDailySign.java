/*
 * Offers the daily sign-in dialog with a promo thumbnail and a sign button. show checks whether a
 * sign is still due and opens the dialog; the constructor inflates the layout and loads the sign
 * config. Logged-out users get a local sign recorded through BirdVipControl. Logged-in users call
 * the dailySign API. On code 200 the sign time is saved, a share dialog opens and a SignEvent is
 * posted.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galvivo.event.SignEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

public class DialogDailySign extends Dialog implements View.OnClickListener {
    public static boolean canShowSign(Context context) {
        // Returns true for any context, so only the signed-in-today check in show can stop the
        // dialog.
        return true;
    }

    /**
     * Shows the sign dialog unless today's sign-in is done.
     *
     * @return false when the user has signed in today, so nothing is shown
     */
    public static boolean show(Activity activity) {
        if (!canShowSign(activity) || BirdVipControl.isSignedInToday()) {
            return false;
        }
        new DialogDailySign(activity).show();
        return true;
    }

    protected DialogDailySign(Context context) {
        super(context, com.dzxk.android.R.style.base_dialog);
        View contentView = LayoutInflater.from(context).inflate(com.dzxk.android.R.layout.dialog_daily_sign, null);
        setContentView(contentView);
        holder = new ViewHolder(contentView);
        holder.thumbView.setOnClickListener(this);
        holder.submitView.setOnClickListener(this);
        // The config is loaded once when the dialog is built; the thumbnail link is read from it
        // on each tap.
        signModel = ConfigSignModel.load();
    }

    public static class ViewHolder {
        StatefulLayout stateLayout;
        View thumbView;
        View submitView;

        ViewHolder(View view) {
            stateLayout = view.findViewById(com.dzxk.android.R.id.layout_state);
            thumbView = view.findViewById(com.dzxk.android.R.id.iv_thumb);
            submitView = view.findViewById(com.dzxk.android.R.id.tv_btn_submit);
        }
    }

    public ViewHolder holder;

    @Override
    public void onClick(View v) {
        if (v.getId() == com.dzxk.android.R.id.iv_thumb) {
            if (null != signModel && !TextUtils.isEmpty(signModel.getImgUrl())) {
                CommonUtils.openUrl(getContext(), signModel.getImgUrl());
            }
        }
        if (v.getId() == com.dzxk.android.R.id.tv_btn_submit) {
            // A logged-out user is signed in locally without a request: saveVipState runs and the
            // dialog closes at once.
            if (!UserProvider.getInstance().isLogin()) {
                BirdVipControl.saveVipState();
                CommonToast.showToast("签到成功！");
                dismiss();
            } else {
                // The dialog is dismissed right after the request starts. The callback therefore
                // acts only through toasts, the share dialog started with this dialog's context,
                // and the event bus.
                holder.stateLayout.showLoading();
                dismiss();
                BirdApiService.getDataApi().dailySign().compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) throws Throwable {
                        if (result.getCode() == 200) {
                            BirdVipControl.saveSignTime();
                            CommonToast.showToast("签到成功！");
                            DialogDailySignShare.start(DialogDailySign.this.getContext());
                            EventBus.getDefault().post(new SignEvent());
                        } else {
                            // Any code other than 200 throws instead of reporting success, so no
                            // sign time is saved and no SignEvent is posted.
                            throw new Exception("签到失败！");
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Can be null; the thumbnail click checks for that, and an empty image URL makes the tap do
     * nothing.
     */
    private ConfigSignModel signModel;
}
