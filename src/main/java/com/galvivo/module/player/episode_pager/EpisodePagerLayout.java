/*
 * One page of episode cells in a horizontal scroll row. setPagerTag treats the tag's obj as a list
 * of DramaVideosBean and rebuilds one EpisodeItemViewHolder per episode. Selection lives in two
 * places: each holder's selected flag and selectedPath. setSelectedVideo brings them into line.
 * Cell taps come back through notifyItemClicked to the single listener, and selectNextEpisode
 * advances by simulating a tap on the following cell.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerLayout;

import java.util.ArrayList;
import java.util.List;

public class EpisodePagerLayout extends PagerLayout {
    private List<DramaVideosBean> episodes;
    private List<EpisodeItemViewHolder> holders;

    /**
     * Read by each holder on a tap. While false, a tap notifies the listener but leaves the cell
     * unselected.
     */
    public boolean selectionEnabled = false;

    /**
     * The path of the last chosen episode. It survives clearSelection and fillEpisodes, so
     * getCurrentSelectedItemIndex can still find the cell by path.
     */
    private String selectedPath;
    private LinearLayout contentLayout;
    private HorizontalScrollView scrollView;

    public interface OnEpisodeItemListener {
        void onEpisodeClick(DramaVideosBean episode);
    }

    public OnEpisodeItemListener listener;

    public EpisodePagerLayout(Context context) {
        super(context);
    }

    public EpisodePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodePagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.episode_layout;
    }

    @Override
    protected void initViews(View view) {
        contentLayout = findViewById(R.id.layout_content);
        scrollView = findViewById(R.id.layout_top);
        holders = new ArrayList<>();
    }

    /**
     * Clears only the holders' flags and keeps selectedPath.
     */
    public void clearSelection() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).setSelected(false);
        }
    }

    public void notifyItemClicked(DramaVideosBean item) {
        if (listener != null) {
            listener.onEpisodeClick(item);
        }
    }

    /**
     * Marks the item, syncs every cell with setSelectedVideo, then notifies the listener as if it
     * were tapped, even when it was already selected.
     */
    public void selectEpisode(DramaVideosBean item) {
        selectedPath = item.getPath();
        item.setSelected(true);
        setSelectedVideo(item);
        notifyItemClicked(item);
    }

    public void scrollToSelected() {
        int index = getCurrentSelectedItemIndex();
        if (index >= 0) {
            scrollView.post(() -> scrollToIndex(index));
        }
    }

    /**
     * Keeps up to two earlier cells in view. Index 5 scrolls to cell 3, index 3 scrolls to cell 1,
     * and indices 0 to 2 scroll to cell 0.
     */
    private void scrollToIndex(int selectedIndex) {
        int newIndex = 0;
        if (selectedIndex >= 3) newIndex = selectedIndex - 2;
        scrollView.smoothScrollTo((int) holders.get(newIndex).itemView.getX(), 0);
    }

    /**
     * Returns the first cell that is flagged or whose episode path equals selectedPath, or -1 if
     * none. Every holder must have a non-null episode.
     */
    public int getCurrentSelectedItemIndex() {
        for (int i = 0; i < holders.size(); i++) {
            EpisodeItemViewHolder holder = holders.get(i);
            if (holder.isSelected() ||
                    TextUtils.equals(holder.episode.getPath(), selectedPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选中项与当前路径相同时标记为不可播放，否则在可播放时重新选中该项
     */
    public boolean selectPlayableEpisode() {
        // A flagged cell on the current path is marked unplayable, and the scan goes on to later
        // cells. The method returns false when nothing is re-selected.
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).isSelected()) {
                if (TextUtils.equals(selectedPath, holders.get(i).episode.getPath())) {
                    holders.get(i).episode.setPlayable(false);
                } else if (holders.get(i).episode.isPlayable()) {
                    selectedPath = holders.get(i).episode.getPath();
                    selectEpisode(holders.get(i).episode);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves on by calling the next cell's onClick, so that cell's own 200 ms check and the
     * selectionEnabled rule apply. It then scrolls to that cell itself. It returns false on the
     * last cell or when no cell is flagged.
     */
    public boolean selectNextEpisode() {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).isSelected()) {
                if (i + 1 < holders.size()) {
                    holders.get(i + 1).onClick(holders.get(i + 1).itemView);
                    scrollView.smoothScrollTo((int) holders.get(i+1).itemView.getX(), 0);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Discards every earlier cell. New holders start unselected, and the last cell gets a right
     * margin of dp * 16. A null list throws.
     */
    private void fillEpisodes(List<DramaVideosBean> dataSets) {
        this.episodes = dataSets;
        contentLayout.removeAllViews();
        holders.clear();
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeItemViewHolder holder = new EpisodeItemViewHolder(this);
            holder.bind(episodes.get(i));
            holders.add(holder);
            if (i == episodes.size() - 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = dp * 16;
                contentLayout.addView(holder.itemView, layoutParams);
            } else {
                contentLayout.addView(holder.itemView);
            }
        }
    }

    public void setDataSets(List<DramaVideosBean> dataSets) {
        fillEpisodes(dataSets);
    }

    public void setOnEpisodeItemListener(OnEpisodeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPagerTag(PagerTag tag) {
        super.setPagerTag(tag);

        // Unchecked cast: tag.obj must be a List of DramaVideosBean.
        setDataSets((List<DramaVideosBean>) tag.obj);
    }

    /**
     * A cell counts as selected only when both its path and its episode number match item. A cell
     * with the same path but another episode number is cleared. Holders with a null episode are
     * skipped and keep their state.
     */
    public void setSelectedVideo(DramaVideosBean item) {
        selectedPath = item.getPath();
        for (EpisodeItemViewHolder videoItemViewHolder : holders) {
            if (videoItemViewHolder.episode == null) {
                continue;
            }
            boolean selected = videoItemViewHolder.episode.getPath().equals(selectedPath)
                    && videoItemViewHolder.episode.getEpisode() == item.getEpisode();
            videoItemViewHolder.setSelected(selected);
        }
    }

    public void setSelectionEnable(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }
}
