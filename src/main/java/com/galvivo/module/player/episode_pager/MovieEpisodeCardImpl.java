/*
 * Shows the episode list for one video source of a drama inside an EpisodeHostLayout, and keeps
 * the highlighted episode in step across its pagers. bindDrama stores the DramaBean and builds a
 * single EpisodePagerLayout from the chosen source's video list. selectEpisodeSource later
 * rebuilds that pager for another source while trying to keep the same episode position. The card
 * is each pager's click listener: on a click it clears and re-marks the selection on every pager,
 * then relays the click to the listener set from outside. initView must run before any method that
 * reaches viewHolder, and bindDrama must run before selectEpisodeSource, because addEpisodePager
 * reads dramaBean.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;

import java.util.ArrayList;

/**
 * video selection for movie
 */
public class MovieEpisodeCardImpl extends AbsCardItemView implements EpisodePagerLayout.OnEpisodeItemListener {

    /**
     * Created in initView; every method that reaches hostLayout depends on the view having been
     * bound first.
     */
    private ViewHolder viewHolder;

    /**
     * Holds the two child views, looked up once from the card's inflated layout.
     */
    static class ViewHolder {
        EpisodeHostLayout hostLayout;
        View lineView;

        ViewHolder(View view) {
            hostLayout = view.findViewById(R.id.episode_host_layout);
            lineView = view.findViewById(R.id.view_line);
        }
    }

    public MovieEpisodeCardImpl(Context context) {
        super(context);
    }

    public MovieEpisodeCardImpl(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MovieEpisodeCardImpl(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_episode_card_impl;
    }

    private DramaBean dramaBean;
    private EpisodePagerLayout.OnEpisodeItemListener episodeItemListener;
    private ArrayList<IPagerLayout> pagerLayouts;

    /**
     * Rebuilds pagerLayouts from scratch, so on false the list is empty rather than left over from
     * before. It returns false for a null or empty source list or an index past its end; for
     * example, index 2 with two sources fails. On success the list holds exactly one pager, tagged
     * with position 0 and the source's video list, with this card as its click listener.
     */
    private boolean addEpisodePager(int currentItem) {
        pagerLayouts = new ArrayList<>();
        ArrayList<VideoSourceData> vs = dramaBean.getVideoSourceData();
        if (vs == null || vs.isEmpty() || currentItem >= vs.size()) {
            return false;
        }
        EpisodePagerLayout pagerLayout = new EpisodePagerLayout(getContext());
        pagerLayout.setSelectionEnable(true);
        pagerLayouts.add(pagerLayout);
        pagerLayout.setOnEpisodeItemListener(this);
        pagerLayout.setPagerTag(new PagerTag("选集", 0, vs.get(currentItem).getVideoList()));
        return true;
    }

    /**
     * Switches to the pager holding the selected episode and scrolls it into view.
     */
    private void selectCurrentPager() {
        if (CollectionUtil.isEmpty(pagerLayouts)) {
            return;
        }
        // A value of -1 means no pager reports a selected item; in that case nothing is switched
        // or scrolled.
        int currentPosition = getCurrentPagerIndex();
        if (currentPosition<0) {
            return;
        }
        viewHolder.hostLayout.selectPager(pagerLayouts.get(currentPosition).getLayoutTag(), false);
        // The scroll is posted so that it runs after the host has handled the pager switch made on
        // the line above.
        viewHolder.hostLayout.post(() -> {
            IPagerLayout pagerLayout = viewHolder.hostLayout.pagers.get(currentPosition);
            if (pagerLayout instanceof EpisodePagerLayout) {
                ((EpisodePagerLayout) pagerLayout).scrollToSelected();
            }
        });
    }

    public void scheduleSelectCurrent() {
        // The 100 ms delay gives newly set pagers time to be attached and laid out before
        // selectCurrentPager looks for the selection.
        postDelayed(this::selectCurrentPager, 100);
    }

    /**
     * Returns true at the first pager whose selectPlayableEpisode() succeeds.
     */
    public boolean hasSelectedItem() {
        for (int i = 0; i < viewHolder.hostLayout.pagers.size(); i++) {
            // The cast assumes every pager in the host is an EpisodePagerLayout; the loops below
            // make the same assumption.
            EpisodePagerLayout pagerLayout = (EpisodePagerLayout) viewHolder.hostLayout.pagers.get(i);
            if (pagerLayout.selectPlayableEpisode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first pager whose selectNextEpisode() succeeds.
     */
    public boolean isAnyPagerFlagged() {
        for (int i = 0; i < viewHolder.hostLayout.pagers.size(); i++) {
            EpisodePagerLayout pagerLayout = (EpisodePagerLayout) viewHolder.hostLayout.pagers.get(i);
            if (pagerLayout.selectNextEpisode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to 0 when there are no pagers or none is selected, so a first load starts at the
     * first episode.
     */
    private int getSelectedEpisodeIndex() {
        int selectedIndex = 0;
        if (CollectionUtil.isEmpty(pagerLayouts)) {
            return selectedIndex;
        }
        int pagerIndex = getCurrentPagerIndex();
        if (pagerIndex<0) {
            return selectedIndex;
        }
        IPagerLayout pagerLayout = viewHolder.hostLayout.pagers.get(pagerIndex);
        if (pagerLayout instanceof EpisodePagerLayout) {
            selectedIndex = ((EpisodePagerLayout) pagerLayout).getCurrentSelectedItemIndex();
        }
        return selectedIndex;
    }

    public void updateEpisodeSource(int size, DramaBean dramaBean) {
        viewHolder.hostLayout.showTotalEpisode(size, dramaBean);
    }

    public DramaVideosBean selectEpisodeSource(int index) {
        // This is read before addEpisodePager replaces pagerLayouts, because after that the old
        // selection can no longer be found.
        int selectedIndex = getSelectedEpisodeIndex();

        if (addEpisodePager(index)) {
            viewHolder.hostLayout.setPagers(pagerLayouts);
            DramaVideosBean item;
            ArrayList<DramaVideosBean> list = dramaBean.getVideoSourceData().get(index).getVideoList();
            // The position is kept when the new source is long enough and reset otherwise: episode
            // index 5, moved to a source with 3 episodes, becomes index 0.
            if (selectedIndex >= list.size()) {
                selectedIndex = 0;
            }
            item = list.get(selectedIndex);
            setVideoItemSelect(item);
            scheduleSelectCurrent();
            return item;
        }
        // Returns null when the index doesn't name a usable source; setPagers is not called in
        // that case.
        return null;
    }

    /**
     * Clears the selection on every pager, marks the clicked item and forwards it.
     * @param item 选集项
     */
    @Override
    public void onEpisodeClick(DramaVideosBean item) {
        if (item==null) {
            return;
        }
        // Clearing every pager first means that only the clicked item is marked once
        // setVideoItemSelect runs.
        for (int i = 0; i < viewHolder.hostLayout.pagers.size(); i++) {
            EpisodePagerLayout pagerLayout = (EpisodePagerLayout) viewHolder.hostLayout.pagers.get(i);
            pagerLayout.clearSelection();
        }

        setVideoItemSelect(item);
        // The outer listener is optional; without it, a click only changes the highlight.
        if (episodeItemListener != null) {
            episodeItemListener.onEpisodeClick(item);
        }
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
    }

    @Override
    public void bindData(CardItemData data) {

    }

    public void bindDrama(DramaBean dramaBean, int index) {
        this.dramaBean = dramaBean;
        // Even when addEpisodePager fails, the host receives the fresh empty list, so no pager
        // from an earlier drama remains.
        addEpisodePager(index);
        viewHolder.hostLayout.setPagers(pagerLayouts);
    }


    public void setOnEpisodeItemListener(EpisodePagerLayout.OnEpisodeItemListener episodeItemListener) {
        this.episodeItemListener = episodeItemListener;
    }

    /**
     * 设置为选中状态
     *
     * @param item item
     */
    public void setVideoItemSelect(DramaVideosBean item) {
        // Hands the item to every pager; how each one matches it to its own items is decided by
        // setSelectedVideo.
        for (int i = 0; i < viewHolder.hostLayout.pagers.size(); i++) {
            EpisodePagerLayout pagerLayout = (EpisodePagerLayout) viewHolder.hostLayout.pagers.get(i);
            pagerLayout.setSelectedVideo(item);
        }
    }

    /**
     * Index of the first pager that has a selected item, or -1.
     */
    public int getCurrentPagerIndex() {
        int selectedIndex = -1;//未找到
        // Scans pagerLayouts, the list last built by this card, rather than the host's pagers.
        for (int i = 0; i < pagerLayouts.size(); i++) {
            EpisodePagerLayout layout = (EpisodePagerLayout) pagerLayouts.get(i);
            if (layout.getCurrentSelectedItemIndex()>=0) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;

    }
}
