/*
 * Lets a logged-in user bind an invite code through a small input dialog. showBindInviteDialog is
 * the entry point. It sends logged-out users to login, shows a toast when the account already has
 * an invite code, and otherwise opens the dialog. Submit sends the trimmed code to the
 * confirmInvite API. On a non-null result the server message is toasted and the user info is
 * updated.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.widgets.CommonToast;

public class DialogBindInvite extends Dialog implements View.OnClickListener {
    public static void showBindInviteDialog(Activity context) {
        if (UserProvider.getInstance().isLogin()) {
            // An empty or null invite code on the stored user counts as not yet bound.
            if (TextUtils.isEmpty(UserProvider.getInstance().getUserInfo().getUser().getInviteCode())) {
                new DialogBindInvite(context).show();
            } else {
                CommonToast.showToast("该账号已绑定过邀请码");
            }
        } else {
            JumpCenter.startLogin(context);
        }
    }

    public DialogBindInvite(@NonNull Context context) {
        this(context, com.dzxk.android.R.style.base_dialog);
    }

    public DialogBindInvite(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * 绑定邀请码
     *
     * @param code 邀请码
     */
    private void bindInviteCode(String code) {
        // The request outlives the dialog, because onClick dismisses right after starting it. The
        // success callback therefore uses only the toast and the user provider, not the dialog's
        // views.
        BirdApiService.getDataApi()
                .confirmInvite(code)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) throws Throwable {
                        if (result == null) {
                            return;
                        }
                        CommonToast.showToast(result.getMessage());
                        UserProvider.getInstance().updateUserInfo(null);
                    }
                });
    }

    public static class ViewHolder {
        TextView titleView, cancelView, submitView;
        EditText editContent;
        View linesView;

        ViewHolder(View view) {
            titleView = view.findViewById(com.dzxk.android.R.id.tv_title);
            editContent = view.findViewById(com.dzxk.android.R.id.edit_content);
            cancelView = view.findViewById(com.dzxk.android.R.id.tv_btn_cancel);
            linesView = view.findViewById(com.dzxk.android.R.id.view_lines);
            submitView = view.findViewById(com.dzxk.android.R.id.tv_btn_submit);
        }
    }

    private View contentView;
    public ViewHolder holder;

    /**
     * 初始化布局
     */
    protected void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(
                com.dzxk.android.R.layout.bind_invite_dialog,
                null
        );
        setContentView(contentView);
        // Listeners are set only on cancel and submit, so onClick only ever receives those two
        // views.
        holder = new ViewHolder(contentView);
        holder.cancelView.setOnClickListener(this);
        holder.submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click ends in dismiss. Empty trimmed input shows a toast even when cancel was
        // pressed. Only submit with non-empty input sends the request; for example, "  ABC  " is
        // sent as "ABC".
        String editValue = holder.editContent.getText().toString().trim();
        if (!TextUtils.isEmpty(editValue)) {
            if (v.getId() == com.dzxk.android.R.id.tv_btn_submit) {
                bindInviteCode(editValue);
            }
        } else {
            CommonToast.showToast("输入不能为空");
        }
        dismiss();
    }
}
