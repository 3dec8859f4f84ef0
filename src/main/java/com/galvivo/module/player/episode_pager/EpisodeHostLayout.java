/*
 * A pager host whose tabs are EpisodeTitleViews, topped by a remark line that posts
 * MoreEpisodeEvent(true) when tapped. When a page is selected, the tab strip scrolls smoothly to
 * that page's tab. Clipping is turned off on the pager and the tab scroller so their children can
 * draw into the padding.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;

import org.greenrobot.eventbus.EventBus;

public class EpisodeHostLayout extends PagerHostLayout<EpisodeTitleView> {
    TextView remarkView;

    /**
     * Set once a non-empty drama remark has been shown. After that, every later showTotalEpisode
     * call is ignored.
     */
    private boolean remarkSet;

    public EpisodeHostLayout(Context context) {
        super(context);
    }

    public EpisodeHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeHostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.episode_host_layout;
    }

    @Override
    protected void initHostViews() {
        remarkView = findViewById(R.id.tv_more_episode_desc);
        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MoreEpisodeEvent(true));
            }
        });

        // Turning off clipping lets pages and tabs draw into the padding instead of being cut at
        // it.
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        hostHolder.titleScroller.setClipToPadding(false);
        hostHolder.titleScroller.setClipChildren(false);
    }

    @Override
    protected EpisodeTitleView createTitleView(PagerTag pagerTag, Object obj) {
        EpisodeTitleView episodeTitleView = new EpisodeTitleView(getContext());
        episodeTitleView.setPagerTag(pagerTag);
        return episodeTitleView;
    }

    /**
     * Prefers the drama's remark. Without a remark, it shows the total-episodes string formatted
     * with count, and that fallback does not set remarkSet, so a later call can replace it with a
     * remark.
     */
    public void showTotalEpisode(int count, DramaBean dramaBean) {
        if (remarkSet) return;
        if (dramaBean != null) {
            String remark = dramaBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                remarkSet = true;
                remarkView.setText(remark);
                return;
            }
        }
        remarkView.setText(getContext().getString(R.string.total_episode_, count));
    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);

        EpisodeTitleView view = titleViews.get(i);

        // The scroll is posted to the scroller's queue so the tab's x is read after pending layout
        // work has run.
        hostHolder.titleScroller.post(() -> scrollToTitle(view));
    }

    /**
     * Overridden empty, so scroll-state changes are not handled here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Scrolls to the tab's x plus getScrollerOffset() when its tag name matches a pager's tag
     * name. If several pagers share that name, smoothScrollTo is repeated with the same target.
     */
    private void scrollToTitle(EpisodeTitleView view) {
        for (int i = 0; i < pagers.size(); i++) {
            if (view.getPagerTag().name.equals(pagers.get(i).getLayoutTag().name)) {
                hostHolder.titleScroller.smoothScrollTo((int) view.getX() + getScrollerOffset(), 0);
            }
        }
    }
}
