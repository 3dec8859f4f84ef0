/*
 * Builds a standalone feedback screen with a single-choice row of reason tags, a required
 * description and an optional contact field. Submitting is gated first on login and then on
 * validateInput, which also copies the trimmed text into the content and contact fields that
 * submitFeedback later reads, so the two must run in that order. Each tag view stores its
 * ItemViewHolder as its view tag, which lets clearSelection and getSelectedTag walk the
 * FlowLayout's children to read and reset the choice. A response with code 200 shows a thank-you
 * toast, runs the feedback task and closes the screen.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Filled by validateInput and read by submitFeedback; they stay null until the first
     * validation.
     */
    private String content;
    private String contact;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initData() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);

        // Only the first tag starts checked, and since every click clears all tags before checking
        // its own, exactly one tag stays selected from here on.
        ItemViewHolder itemViewHolder1 = new ItemViewHolder();
        itemViewHolder1.bind("其他原因");
        itemViewHolder1.setChecked(true);
        viewHolder.gridView.addView(itemViewHolder1.itemView);

        ItemViewHolder itemViewHolder2 = new ItemViewHolder();
        itemViewHolder2.bind("无法下载");
        viewHolder.gridView.addView(itemViewHolder2.itemView);

        ItemViewHolder itemViewHolder3 = new ItemViewHolder();
        itemViewHolder3.bind("资源太少");
        viewHolder.gridView.addView(itemViewHolder3.itemView);

        ItemViewHolder itemViewHolder4 = new ItemViewHolder();
        itemViewHolder4.bind("下载太慢");
        viewHolder.gridView.addView(itemViewHolder4.itemView);

        ItemViewHolder itemViewHolder5 = new ItemViewHolder();
        itemViewHolder5.bind("播放卡顿");
        viewHolder.gridView.addView(itemViewHolder5.itemView);

        ItemViewHolder itemViewHolder6 = new ItemViewHolder();
        itemViewHolder6.bind("无法投屏");
        viewHolder.gridView.addView(itemViewHolder6.itemView);

        ItemViewHolder itemViewHolder7 = new ItemViewHolder();
        itemViewHolder7.bind("分类错误");
        viewHolder.gridView.addView(itemViewHolder7.itemView);

        ItemViewHolder itemViewHolder8 = new ItemViewHolder();
        itemViewHolder8.bind("搜索不准");
        viewHolder.gridView.addView(itemViewHolder8.itemView);

        ItemViewHolder itemViewHolder9 = new ItemViewHolder();
        itemViewHolder9.bind("无法播放");
        viewHolder.gridView.addView(itemViewHolder9.itemView);

        ItemViewHolder itemViewHolder10 = new ItemViewHolder();
        itemViewHolder10.bind("高清太少");
        viewHolder.gridView.addView(itemViewHolder10.itemView);

        ItemViewHolder itemViewHolder11 = new ItemViewHolder();
        itemViewHolder11.bind("资源不新");
        viewHolder.gridView.addView(itemViewHolder11.itemView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }

        if (v.getId() == R.id.btn_submit) {
            // Login is checked before validation, so a logged-out user sees only the login prompt
            // and the input is not read.
            if (!UserProvider.getInstance().isLogin()) {
                CommonToast.showToast("请登录后再试！");
                return;
            }

            if (validateInput()) {
                submitFeedback();
            }
        }
    }

    private boolean validateInput() {
        content = viewHolder.contentEdit.getText().toString().trim();
        contact = viewHolder.contactEdit.getText().toString().trim();

        // The description is required and must be 5 to 200 characters after trimming, e.g. "abc"
        // is rejected and a 200-character text passes; the contact is optional but, when given,
        // must meet the same 5 to 200 range.
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast("问题描述不能为空");
            return false;
        }

        if (content.length() > 200 || content.length() < 5) {
            CommonToast.showToast("问题描述不能大于200字符，或小于5个字符");
            return false;
        }

        if (!TextUtils.isEmpty(contact)) {
            if (contact.length() > 200 || contact.length() < 5) {
                CommonToast.showToast("联系方式不能大于200字符，或小于5个字符");
                return false;
            }
        }


        return true;
    }

    /**
     * Unchecks every child that carries an ItemViewHolder tag; children without a tag are skipped,
     * so other views in the FlowLayout are left untouched.
     */
    private void clearSelection() {
        for (int i = 0; i < viewHolder.gridView.getChildCount(); i++) {
            View v = viewHolder.gridView.getChildAt(i);

            if (v.getTag() != null) {
                ((ItemViewHolder)v.getTag()).setChecked(false);
            }
        }
    }

    /**
     * Returns the text of the first checked tag, or null if none is checked; with the
     * single-choice rule this is the one chosen reason.
     */
    private String getSelectedTag() {
        for (int i = 0; i < viewHolder.gridView.getChildCount(); i++) {
            View v = viewHolder.gridView.getChildAt(i);

            if (v.getTag() != null) {
                ItemViewHolder itemViewHolder = (ItemViewHolder)v.getTag();

                if (itemViewHolder.selected) {
                    return ((ItemViewHolder)v.getTag()).tag;
                }
            }
        }

        return null;
    }

    private void submitFeedback() {
        // Sends the selected reason, description and contact together; contact is an empty string
        // when the field was left blank.
        Map<String, Object> map = new HashMap<>();

        String selectTag = getSelectedTag();
        map.put("tag", selectTag);
        map.put("content", content);
        map.put("contact", contact);

        BirdApiService.getDataApi()
                .postFeedback(NetHelper.createRequestBody(map))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Only code 200 counts as success; any other code just shows a failure
                        // toast and keeps the screen open with the input intact.
                        if (result.getCode() == 200) {
                            CommonToast.showToast("提交成功，感谢您的反馈！");
                            TaskHelper.getInstance().runTask(TaskHelper.TaskType.FEEDBACK);
                            // The screen is closed only if the fragment is still attached.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            CommonToast.showToast("提交失败！");
                        }
                    }
                });
    }

    /**
     * Holds the views of fragment_feedback, looked up once in initData.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        TextView titleView;
        RelativeLayout topLayout;
        FlowLayout gridView;
        EditText contentEdit;
        EditText contactEdit;
        Button submitButton;

        ViewHolder(View itemView) {
            backLayout = itemView.findViewById(R.id.layout_back);
            titleView = itemView.findViewById(R.id.tv_title);
            topLayout = itemView.findViewById(R.id.layout_top);
            gridView = itemView.findViewById(R.id.grid_view);
            contentEdit = itemView.findViewById(R.id.edit_content);
            contactEdit = itemView.findViewById(R.id.edit_contact);
            submitButton = itemView.findViewById(R.id.btn_submit);
        }
    }


    /**
     * Wraps one inflated reason tag; storing itself as the view's tag is what lets the fragment
     * get the holder back from a FlowLayout child.
     */
    private class ItemViewHolder implements View.OnClickListener {
        private View itemView;
        private TextView label;
        private boolean selected = false;
        public String tag;

        public ItemViewHolder() {
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // applied; the FlowLayout gives it layout params when it is added.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_view_holder, null);
            label = itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        /**
         * bind resets the check state, so setChecked(true) has to come after bind, as done for the
         * first reason in initData.
         */
        public void bind(String text) {
            tag = text;
            label.setText(text);
            setChecked(false);
        }

        public void setChecked(boolean check) {
            selected = check;
            label.setSelected(check);
            // Checked tags get white text and unchecked ones black, and the label's selected state
            // is set alongside.
            label.setTextColor(check ? 0xffffffff : 0xff000000);
        }

        @Override
        public void onClick(View v) {
            // Clearing all and then checking this one makes the tags a single-choice group;
            // clicking the tag that is already checked leaves it checked.
            clearSelection();
            setChecked(true);
        }
    }

}
