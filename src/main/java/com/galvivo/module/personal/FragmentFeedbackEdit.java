/*
 * Puts the feedback form inside a pager page with twelve reason tags and adds guards and reporting
 * around submitting. Login and validateInput gate the submit as in the standalone form.
 * submitFeedback then refuses when the stored feedback_count exceeds 20 or a request is already
 * pending, adds movie details from the host activity's intent extras, reports the map to
 * StatisticsHelper and posts it. The StatefulLayout doubles as the pending flag: showLoading marks
 * a request as sent, and both the failure and success callbacks return it to content. On success
 * the page stays open, clears its fields and posts FeedbackSuccessEvent.
 */
package com.galvivo.module.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentFeedbackEdit extends PagerFragment implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Filled by validateInput just before submitFeedback reads them.
     */
    private String content;
    private String contact;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initViews() {
        viewHolder = new FragmentFeedbackEdit.ViewHolder(getRootView());
        viewHolder.submitButton.setOnClickListener(this);

        // Only the first tag starts checked; bind leaves every later tag unchecked, so exactly one
        // reason is selected at start.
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

        // This twelfth reason appears only in this pager version of the form.
        ItemViewHolder itemViewHolder12 = new ItemViewHolder();
        itemViewHolder12.bind("更新太慢");
        viewHolder.gridView.addView(itemViewHolder12.itemView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Logged-out users get a toast, and neither validation nor the request runs.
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

        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast("问题描述不能为空");
            return false;
        }

        // Same limits as the standalone form: 5 to 200 trimmed characters for the description, and
        // for the contact only when it is non-empty, e.g. a 4-character contact is rejected and an
        // empty one passes.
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
     * Unchecks every tagged child; a tag calls this before checking itself.
     */
    private void clearSelection() {
        for (int i = 0; i < viewHolder.gridView.getChildCount(); i++) {
            View v = viewHolder.gridView.getChildAt(i);

            if (v.getTag() != null) {
                ((FragmentFeedbackEdit.ItemViewHolder)v.getTag()).setChecked(false);
            }
        }
    }

    /**
     * Returns the first checked tag's text or null; submitFeedback puts that value into the map
     * under "tag".
     */
    private String getSelectedTag() {
        for (int i = 0; i < viewHolder.gridView.getChildCount(); i++) {
            View v = viewHolder.gridView.getChildAt(i);

            if (v.getTag() != null) {
                FragmentFeedbackEdit.ItemViewHolder itemViewHolder = (FragmentFeedbackEdit.ItemViewHolder)v.getTag();

                if (itemViewHolder.selected) {
                    return ((FragmentFeedbackEdit.ItemViewHolder)v.getTag()).tag;
                }
            }
        }

        return null;
    }

    private void submitFeedback() {
        // local cap on the number of feedback submissions
        if (DefaultSPTools.getInstance().getInt("feedback_count", 0) > 20) {
            CommonToast.getInstance().show("您反馈的意见数量过多！");
            return;
        }

        // A request counts as pending while the state layout is in PROGRESS, so repeated taps
        // before a response send nothing; this depends on showLoading below running before the
        // request is made.
        if (viewHolder.stateLayout.getState() == AbsStatefulLayout.State.PROGRESS) {
            return;
        }

        Map<String, Object> map = new HashMap<>();

        String selectTag = getSelectedTag();
        map.put("tag", selectTag);
        map.put("content", content);
        map.put("contact", contact);

        // Movie fields and "source" are added only when the host activity was started with extras;
        // Bundle.getInt returns 0 and getString returns null for keys that are absent.
        if (getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            map.put("movieId", bundle.getInt("movieId"));
            map.put("movieName", bundle.getString("movieName"));
            map.put("source", "Android");
        }

        // The statistics report gets the same map as the request, including the movie fields when
        // they are present.
        StatisticsHelper.INSTANCE.reportFeedback(map);

        viewHolder.stateLayout.showLoading();

        BirdApiService.getDataApi()
                .postFeedback(NetHelper.createRequestBody(map))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult>() {
                    @Override
                    public boolean onFailure(Throwable error) {
                        // Returning to content here also allows later submits, since the PROGRESS
                        // check above would otherwise block every retry.
                        viewHolder.stateLayout.showContent();
                        return super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        // The counter goes up on every response that reaches onSuccess, including
                        // non-200 codes, so those submissions also count toward the limit of 20.
                        DefaultSPTools.getInstance().putInt("feedback_count", DefaultSPTools.getInstance().getInt("feedback_count", 0) + 1);

                        viewHolder.stateLayout.showContent();

                        if (result.getCode() == 200) {
                            CommonToast.showToast("提交成功，感谢您的反馈！");

                            // The page stays open; only the two text fields are cleared, and the
                            // chosen reason stays selected.
                            viewHolder.contentEdit.setText("");
                            viewHolder.contactEdit.setText("");

                            TaskHelper.getInstance().runTask(TaskHelper.TaskType.FEEDBACK);
                            // Announces the successful submit on the default EventBus to any
                            // registered subscribers.
                            EventBus.getDefault().post(new FeedbackSuccessEvent());
                        } else {
                            CommonToast.showToast("提交失败！");
                        }
                    }
                });
    }

    /**
     * Views of fragment_feedback used by this page; stateLayout drives both the loading display
     * and the pending check in submitFeedback.
     */
    static class ViewHolder {
        FlowLayout gridView;
        EditText contentEdit;
        EditText contactEdit;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(View itemView) {
            gridView = itemView.findViewById(R.id.grid_view);
            contentEdit = itemView.findViewById(R.id.edit_content);
            contactEdit = itemView.findViewById(R.id.edit_contact);
            submitButton = itemView.findViewById(R.id.btn_submit);
            stateLayout = itemView.findViewById(R.id.layout_state);
        }
    }


    /**
     * Same tag holder as in the standalone form, but unchecked tags use grey text instead of
     * black.
     */
    private class ItemViewHolder implements View.OnClickListener {
        private View itemView;
        private TextView label;
        private boolean selected = false;
        public String tag;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_view_holder, null);
            label = itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void bind(String text) {
            tag = text;
            label.setText(text);
            setChecked(false);
        }

        public void setChecked(boolean check) {
            selected = check;
            label.setSelected(check);
            // White text for the checked tag and grey for the rest, with the label's selected
            // state set alongside.
            label.setTextColor(check ? 0xffffffff : 0xff555555);
        }

        @Override
        public void onClick(View v) {
            // Clearing all and then checking this tag keeps exactly one reason selected, and
            // clicking the checked tag leaves it checked.
            clearSelection();
            setChecked(true);
        }
    }

}
