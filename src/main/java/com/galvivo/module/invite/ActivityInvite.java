/*
 * Shows the logged-in user's invite counts, balance and invite rules, and links to the detail
 * screen. initViews builds the ViewHolder, wires both click targets, fills the rule text from
 * global config and then calls loadStatistics. loadStatistics switches the state panel to loading,
 * requests the statistics, and then either fills the three numbers or shows a tappable error panel
 * that repeats the request. The ViewHolder must exist before any request starts because every
 * callback writes through it.
 */
package com.galvivo.module.invite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;

public class ActivityInvite extends SwipeActivity implements View.OnClickListener {

    // 界面使用的控件
    static class ViewHolder {
        LinearLayout        backLayout;         // 返回按钮

        TextView            inviteText;         // 邀请的人数
        LinearLayout        tabLayout1;         // 已邀请，点击的响应布局
        TextView            remainText;         // 剩余的名额数量
        LinearLayout        tabLayout2;         // 剩余名额，点击的响应布局
        TextView            balanceText;        // 邀请的余额
        LinearLayout        tabLayout3;         // 邀请的余额，点击的控件
        TextView            ruleText;           // 邀请规则的说明文字
        StatefulLayout      stateLayout;        // 状态面板，显示错误或者正在加载中的样式状态的实体
        Button              detailButton;       // 查看详情的按钮实体

        /**
         * Looks up each control once from the activity's content view, so the layout has to be in
         * place when the holder is built; initViews relies on this.
         */
        ViewHolder(Activity activity) {
            this.backLayout  = activity.findViewById(R.id.layout_back);
            this.inviteText  = activity.findViewById(R.id.tv_invite);
            this.tabLayout1  = activity.findViewById(R.id.layout_tab_1);
            this.remainText  = activity.findViewById(R.id.tv_remain);
            this.tabLayout2  = activity.findViewById(R.id.layout_tab_2);
            this.balanceText = activity.findViewById(R.id.tv_balance);
            this.tabLayout3  = activity.findViewById(R.id.layout_tab_3);
            this.ruleText    = activity.findViewById(R.id.tv_rule);
            this.stateLayout = activity.findViewById(R.id.layout_state);
            this.detailButton= activity.findViewById(R.id.btn_detail);
        }
    }

    private ViewHolder viewHolder;      // 这里用 ViewHolder 方式来取得控件

    /**
     * 加载邀请的统计信息
     */
    private void loadStatistics() {
        // With no logged-in user the method returns before touching the state panel, so the screen
        // keeps its initial state and no request is made.
        if (UserProvider.getInstance().isLogin() == false) {
            return;
        }
        // Loading is shown before subscribing, so a retry from the error panel also passes back
        // through the loading state.
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi().getInviteStatistic()                              // 获取邀请的统计数据
            .compose(RxTransformer.unwrapResult())
            .subscribe(new OnHttpStateListener<RespStatistic>() {
                @Override public boolean onFailure(Throwable throwable) {                                       // 回调错误
                    // The retry listener calls loadStatistics again, which repeats the login check
                    // and the request; every tap starts a new request, with no limit on attempts.
                    viewHolder.stateLayout.showError(new StatefulLayout.OnLoadingListener() {    // 展示可点击继续加载的错误状态
                        @Override
                        public void onLoading(View view) {
                            loadStatistics();
                        }
                    });
                    return true;
                }

                @Override public void onSuccess(RespStatistic stat) throws Throwable {                            // 获取的数据
                    // A null body is handled by throwing instead of writing placeholder values, so
                    // the three values are only written when a response object exists.
                    if (stat == null) {
                        throw new BaseException("\u83b7\u53d6\u51fa\u9519\uff01");
                    } else {
                        viewHolder.stateLayout.showContent();                                    // 取消状态布局
                        // Prepending a string literal turns the count into text; an int passed
                        // straight to setText would be taken as a string resource id.
                        viewHolder.remainText.setText("" + stat.getRemainCount());        // 设置统计信息：返回剩余数量
                        viewHolder.inviteText.setText("" + stat.getInviteCount());        // 设置统计信息：邀请
                        viewHolder.balanceText.setText(BirdFormatUtils.formatNumber(stat.getBalance()));   // 格式化余额
                    }
                }
            } );
    }

    // 进行按钮的跳转
    @Override
    public void onClick(View view) {
        // The two ids are checked with separate ifs, but they differ, so at most one branch runs
        // per click.
        if (view.getId() == R.id.layout_back) {      // 返回
            finish();
        }
        if (view.getId() == R.id.btn_detail) {       // 点击详情的按钮要进行跳转
            ActivityInviteDetail.start(this);
        }
    }

    @Override protected void initViews(Bundle savedInstanceState) {

        this.viewHolder = new ViewHolder(this);

        this.viewHolder.backLayout.setOnClickListener(this);
        this.viewHolder.detailButton.setOnClickListener(this);

        // The rule text is read from the global config key, with GCDefaultConst.INVITE_INTRODUCE
        // passed as the fallback value.
        String rule = GlobalConfig.getInstance().getString("config.invite.introduce", GCDefaultConst.INVITE_INTRODUCE);
        this.viewHolder.ruleText.setText(rule);

        loadStatistics();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

}
