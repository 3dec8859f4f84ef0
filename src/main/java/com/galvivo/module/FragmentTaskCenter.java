/*
 * Task center screen that lists the daily tasks under group headers, above a header with coin
 * totals and the daily sign-in. BaseListFragment fetches getRequestUrl with a page size of 100 and
 * no load-more. parseListData sorts and groups the tasks and has TaskHelper sum their rewards, and
 * refreshPoints then reads that sum into the header. The list reloads from page 1 on resume, on
 * show and on each TaskEvent. EventBus registration in onListReady is paired with unregistration
 * in onDestroy.
 */
package com.galvivo.module;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.event.SignEvent;
import com.galvivo.event.TaskEvent;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.task.TaskHeaderView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespTaskWrapper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 任务中心
 *
 */
public class FragmentTaskCenter extends BaseListFragment implements WorkHandler.IWorkHandler {

    private ViewHolder viewHolder;


    /**
     * Opens the task center on its own through CommonFragmentActivity, where the title bar stays
     * visible.
     */
    public static void launch(Context cxt) {
        CommonFragmentActivity.start(cxt, FragmentTaskCenter.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_center;
    }

    @Override
    public void onListReady() {
        viewHolder = new ViewHolder(getRootView());
        // The header clears the status bar and the root clears the tab bar, each by that bar's
        // height.
        viewHolder.headerLayout.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, 0);
        getRootView().setPadding(0, 0, 0, TabHelper.getTabBarHeight(getActivity()));

        // The title bar, which holds the back button, is hidden when hosted in MainTabActivity and
        // visible in any other host.
        viewHolder.titleLayout.setVisibility(getActivity() instanceof MainTabActivity ? View.GONE : View.VISIBLE);

        viewHolder.signButton.setOnClickListener(this::onSignClicked);
        viewHolder.headerLayout.setOnClickListener(this::onInviteClicked);
        viewHolder.withdrawView.setOnClickListener(this::onBalanceClicked);
        // From here on, TaskEvent and onSignEvent receive posted events.
        EventBus.getDefault().register(this);

        // 兑换比例未配置时隐藏提现
        ConfigAccountSetting cashSetting = ConfigAccountSetting.load();
        if (cashSetting.getRate() <= 0) {
            viewHolder.withdrawView.setVisibility(View.GONE);
        }

        viewHolder.backButton.setOnClickListener(this::onBackClicked);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CardItemData> parseListData(String json) {

        // Returns null instead of a list when parsing fails, the code is not 200 or the data is
        // missing.
        BaseResult resp = GsonHelper.getInstance().fromJson(json, RespTaskWrapper.class);
        if (resp == null || resp.getCode() != 200 || resp.getData() == null) {
            return null;
        }

        List<RespTask> tasks = (List<RespTask>) resp.getData();
        // Sorting by type first is what makes the groups follow type order.
        Collections.sort(tasks, FragmentTaskCenter::compareTaskType);

        // Computes the reward total that refreshPoints later reads through getTotalReward.
        TaskHelper.getInstance().sumRewards(tasks);

        // For each group this builds a header card of type 47, named after the type of the group's
        // first task, followed by a type 46 card per task. If types 2, 1, 1 arrive, they sort to
        // 1, 1, 2 and, with equal types grouped together, give header 1, task, task, header 2,
        // task.
        List<List<RespTask>> groups = CollectionUtil.groupBy(tasks, FragmentTaskCenter::compareTaskGroupType);
        List<CardItemData> items = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            items.add(new CardItemData(47, TaskHelper.getGroupName(groups.get(i).get(0).getType())));
            for (int j = 0; j < groups.get(i).size(); j++) {
                items.add(new CardItemData(46, groups.get(i).get(j)));
            }
        }

        return items;
    }

    private static int compareTaskType(RespTask lhs, RespTask rhs) {
        // Subtraction orders by ascending type; it relies on the difference of two types fitting
        // in an int.
        return lhs.getType() - rhs.getType();
    }

    private static int compareTaskGroupType(RespTask lhs, RespTask rhs) {
        // Compares the same way as compareTaskType, so tasks of equal type compare as 0 for
        // grouping.
        return lhs.getType() - rhs.getType();
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        return new TaskHeaderView(getContext());
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Together with getPageSize of 100, the list comes from a single page request.
        return false;
    }

    private void onSignClicked(View v) {
        showSignDialog();

    }

    private void onInviteClicked(View v) {
        ActivityInviteDetail.start(getContext());
    }


    private void onBalanceClicked(View v) {
        ActivityBalance.start(getContext());
    }

    /*
     * 显示每日签到弹窗，今天已签到时给出提示
     */
    private void showSignDialog() {
        if (!DialogDailySign.show(getActivity())) {
            CommonToast.showToast("您今天已签到！");
        }
    }

    @Override
    public int getPageSize() {
        return 100;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Updates the header after the base refresh has started.
        refreshPoints();
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Reads the totals after a load, so the header picks up the sum from the latest parse.
        refreshPoints();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getRequestUrl() {
        return "api/task/getMyDailyTaskList.do";
    }

    private void onBackClicked(View v) {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        listHelper.loadPage(1, true);
    }

    private void refreshPoints() {
        // Does nothing until onListReady has built the holder.
        if (viewHolder == null) {
            return;
        }
        viewHolder.pointTotalView.setText("总金币 " + StringUtils.formatCount(BirdVipControl.getVipExp()));
        viewHolder.pointValueView.setText("+" + TaskHelper.getInstance().getTotalReward());

        // The cash text fills the user_cash_msg string with the reward total scaled down by
        // BirdFormatUtils and renders it as HTML.
        viewHolder.cashMsgView.setText(Html.fromHtml(String.format(getResources().getString(R.string.user_cash_msg), BirdFormatUtils.scaleDownByRatio(TaskHelper.getInstance().getTotalReward()))));

        // 已签到
        if (BirdVipControl.isSignedInToday()) {
            viewHolder.signMsgView.setText("签到成功");
            // The button is unselected once today's sign-in is done and selected while it is still
            // pending.
            viewHolder.signButton.setSelected(false);
        } else {    // 没签到
            viewHolder.signMsgView.setText("点击签到");
            viewHolder.signButton.setSelected(true);
        }
    }

    @Subscribe
    public void TaskEvent(TaskEvent event) {
        // Any posted TaskEvent triggers a full reload of page 1.
        listHelper.loadPage(1, true);
    }

    @Subscribe
    public void onSignEvent(SignEvent event) {
        // A sign-in changes only the header, so only the points are redrawn.
        refreshPoints();
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshPoints();
        // The reload waits for the holder, which also shows that onListReady has run.
        if (viewHolder != null) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Looks up the header, sign-in, point and list views once from the root.
     */
    class ViewHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        ImageView signButton;
        TextView signMsgView;
        ImageView backButton;
        TextView pointTitleView;
        TextView pointValueView;
        TextView pointMsgView;
        TextView cashMsgView;
        View dividerView;
        TextDrawableView pointTotalView;
        RelativeLayout headerLayout;
        StatefulLayout stateLayout;
        TextView withdrawView;
        RelativeLayout titleLayout;

        ViewHolder(View root) {
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_refresh);
            signButton = (ImageView) root.findViewById(R.id.iv_sign_btn);
            signMsgView = (TextView) root.findViewById(R.id.tv_sign_msg);
            backButton = (ImageView) root.findViewById(R.id.iv_back);
            pointTitleView = (TextView) root.findViewById(R.id.tv_point_title);
            pointValueView = (TextView) root.findViewById(R.id.tv_point_value);
            pointMsgView = (TextView) root.findViewById(R.id.tv_point_msg);
            cashMsgView = (TextView) root.findViewById(R.id.tv_cash_msg);
            dividerView = root.findViewById(R.id.view_line);
            pointTotalView = (TextDrawableView) root.findViewById(R.id.tv_point_total);
            headerLayout = (RelativeLayout) root.findViewById(R.id.layout_header);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
            withdrawView = (TextView) root.findViewById(R.id.tv_withdraw);
            titleLayout = (RelativeLayout) root.findViewById(R.id.layout_title);
        }

    }

}
