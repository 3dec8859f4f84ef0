/*
 * Edits one user field through a small form: the type extra picks the field, and only type 1, the
 * nickname, sets a title, hint and request entry. Submit checks the text, sends the map to
 * UserProvider.editUser, and on success closes the screen, posts UserEvent(4) on the default
 * EventBus and, for nicknames, reports the CHANGE_NICK task.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityMiniEditor extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Defaults to 1 and is replaced from the type extra in initViews; submit and the success
     * callback both branch on it.
     */
    private int editType = 1;

    private void submit() {
        // The text is not trimmed, so a field of only spaces passes the empty check and spaces
        // count toward the length.
        String text = viewHolder.editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            CommonToast.show("请输入后再试");
            return;
        }

        Map<String, String> requestMap = new HashMap<>();
        if (editType == 1) {
            // Counts UTF-16 chars: an 11-character nickname is rejected here with a toast and
            // nothing is sent.
            if(text.length() > 10) {
                CommonToast.show("昵称不能超过10个字符!");
                return;
            }
            requestMap.put("nickname", text);
        }

        // For any type other than 1 the map reaches this call with no entries.
        UserProvider.getInstance().editUser(requestMap, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public boolean onFailure(Throwable exception) {
                viewHolder.stateLayout.showContent();
                CommonToast.show(exception.getMessage());
                return false;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                // Closes the editor before the toast and event, so listeners receive the event
                // after this screen has been asked to finish.
                viewHolder.stateLayout.showContent();
                ActivityMiniEditor.this.finish();
                CommonToast.show("修改成功！");

                EventBus.getDefault().post(new UserEvent(4));
                if (editType == 1)
                    TaskHelper.getInstance().runTask(TaskHelper.TaskType.CHANGE_NICK);
            }
        });
    }

    public static void start(Context context, int operateType) {
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra("type", operateType);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close)
            this.finish();
        if (v.getId() == R.id.btn_submit)
            submit();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);

        // Focuses the input so it is ready for typing as the screen opens.
        viewHolder.editText.requestFocus();

        this.editType = getIntent().getIntExtra("type", 1);
        if (this.editType == 1) {
            viewHolder.titleText.setText("修改昵称");
            viewHolder.editText.setHint("请输入昵称");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mini_editor;
    }


    static class ViewHolder {
        ImageView closeButton;
        TextView titleText;
        EditText editText;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(BaseActivity activity) {
            this.closeButton = (ImageView) activity.findViewById(R.id.iv_close);
            this.titleText = (TextView) activity.findViewById(R.id.tv_title);
            this.editText = (EditText) activity.findViewById(R.id.edit_text);
            this.submitButton = (Button) activity.findViewById(R.id.btn_submit);
            this.stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }
}
