/*
 * Hosts the invite detail pages: it loads the invite statistics, puts the balance into the title
 * card, and then builds two FragmentInvitePager pages, one per invite status, with InviteTitleView
 * tabs above them. Each page gets a PagerTag whose String[] holds a status code at index 0, which
 * FragmentInvitePager uses to build its request, and a count at index 1, which InviteTitleView
 * parses for its tab. Pages are only created after the statistics arrive, so a failed load shows a
 * retry panel and no pages. The tab indicator is drawn through PagerIndexHelper, which receives
 * this fragment as its callback.
 */
package com.galvivo.module.invite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.InviteTitleCardImpl;
import com.galvivo.exception.BaseException;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

public class FragmentInviteHost extends PagerHostFragment<InviteTitleView> implements View.OnClickListener, PagerIndexHelper.OnCovertCallback {

    // 界面使用的控件
    static class ViewHolder {
        LinearLayout backLayout;                // 界面返回按钮
        TextView titleText;                     // 界面的标题
        InviteTitleCardImpl titleCard;          // 上方显示邀请统计的标题控件
        HorizontalScrollView titleScrollView;   // 滑动控件
        ViewPager viewPager;                    // Fragment 载体
        StatefulLayout stateLayout;             // 状态面板

        ViewHolder(View view) {
            this.backLayout = view.findViewById(R.id.layout_back);
            this.titleText = view.findViewById(R.id.tv_title);
            this.titleCard = view.findViewById(R.id.invite_title);
            this.titleScrollView = view.findViewById(R.id.title_view);
            this.viewPager = view.findViewById(R.id.view_pager);
            this.stateLayout = view.findViewById(R.id.layout_state);
        }
    }

    private FragmentInviteHost.ViewHolder viewHolder;           // 界面使用的控件
    private ArrayList<IPagerFragment> pagerFragments;           // 两个邀请列表的分页：已邀请成功的和还在路上的
    private PagerIndexHelper pageIndexHelper;                   // 标题下方的指示器
    private Paint indicatorPaint;                               // 绘制下方指示器的画笔

    /**
     * Static, so the last loaded balance is shared by every instance and stays set after this
     * fragment is gone; it is zero until a load succeeds.
     */
    public static float balance = 0f;                           // 余额的内容显示

    // 加载邀请的统计信息
    private void loadStatistics() {
        // Unlike the activity's version there is no login check here, so the request always runs.
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi().getInviteStatistic().compose(RxTransformer.unwrapResult())           // 取得统计信息
                .subscribe(new OnHttpStateListener<RespStatistic>() {
                    @Override public boolean onFailure(Throwable throwable) {
                        // Each retry tap re-enters loadStatistics, which shows loading again and
                        // issues a new request.
                        viewHolder.stateLayout.showError(view -> retryLoad(view));   // 返回重新加载面板
                        return true;
                    }

                    private void retryLoad(View view) {
                        loadStatistics();
                    }

                    @Override public void onSuccess(RespStatistic stat) throws Throwable {                            // 这里是取得正确的数据
                        if (stat == null) {
                            throw new BaseException("\u83b7\u53d6\u51fa\u9519\uff01");
                        } else {
                            viewHolder.stateLayout.showContent();                                    // 取消状态布局
                            // The balance is stored before binding, so the card and the static
                            // field hold the same value.
                            balance = stat.getBalance();                                            // 设置统计信息
                            viewHolder.titleCard.bindData(new CardItemData(balance));  // 这里更新上方数据信息

                            // Pages are built only here, after a successful response, so the tab
                            // counts come from this same response.
                            setupPagers(stat.getRemainCount(), stat.getInviteCount(), stat.getTotalCount());           // 创建两个分页
                        }
                    }
                } );
    }

    // 创建两个分页
    private void setupPagers(int remain, int done, int total) {
        // A fresh list is made on each call, so a later successful load builds new pages instead
        // of appending to the old list.
        this.pagerFragments = new ArrayList<>();

        String[] obj;                                               // 分页的状态参数和人数

        PagerListFragment f = new FragmentInvitePager();        // 同一个 fragment 样式会创建两遍，一个显示成功邀请，一个显示还在路上
        // Index 0 is the status the page sends as its status query parameter, and index 1 is the
        // count its tab parses with Integer.parseInt, so this order and a numeric count are
        // required; for done = 5 this gives {"3", "5"} and a request ending in status=3.
        obj = new String[]{"3", String.valueOf(done)};          // 成功邀请的状态和人数
        f.setPagerTag(new PagerTag("\u6210\u529f\u9080\u8bf7", obj));
        this.pagerFragments.add(f);                                         // 设置第一界面

        f = new FragmentInvitePager();                          // 取得另外一个标签的界面
        // The second page uses status 0 with the remaining count; for example, remain = 2 gives
        // {"0", "2"} and a request ending in status=0.
        obj = new String[]{"0", String.valueOf(remain)};            // 还在路上的状态和人数
        f.setPagerTag(new PagerTag("\u8fd8\u5728\u8def\u4e0a", obj));  // 添加第二个面板
        this.pagerFragments.add(f);                                         // 设置第二个显示的界面

        // Both pages are handed over in this order, which makes the successful-invite page the
        // first one in the list.
        setFragments(this.pagerFragments);                             // 显示
    }

    /**
     * 初始化界面的控件
     */
    @Override protected void setupViews() {
        this.viewHolder = new ViewHolder(getRootView());
        this.viewHolder.backLayout.setOnClickListener(this);

        // The helper is created before any page scroll, and onDrawTitle skips drawing while it
        // is null.
        this.pageIndexHelper = new PagerIndexHelper();

        loadStatistics();
    }

    // 要绘制的指示器
    @Override
    public void drawIndicator(Canvas canvas, int left, int bottom, int right, int top) {
        // The paint is created on the first draw and reused after that: a 3dp stroke with round
        // ends.
        if (this.indicatorPaint == null) {
            this.indicatorPaint = new Paint();
            this.indicatorPaint.setColor(getResources().getColor(R.color.colorRed));
            this.indicatorPaint.setStrokeWidth(3 * this.dpUnit);
            this.indicatorPaint.setAntiAlias(true);
            this.indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The indicator is centred between left and right: for left 100 and right 300, size is 100
        // and center is 200, so the line spans 6dp on either side of 200.
        int emptyWidth = right - left;
        int size = (emptyWidth) / 2;
        int center = left + size;
        // The left end sits 4dp above bottom and the right end 4dp above top, so the line is only
        // horizontal when the caller passes equal top and bottom.
        canvas.drawLine(center - (6 * this.dpUnit), bottom - (4 * this.dpUnit), center + (6 * this.dpUnit), top - (4 * this.dpUnit), this.indicatorPaint);
    }

    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageIndexHelper != null) {
            this.pageIndexHelper.computePosition(scroller, canvas, position, positionOffset);
            this.pageIndexHelper.draw(this);
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_host;
    }


}
