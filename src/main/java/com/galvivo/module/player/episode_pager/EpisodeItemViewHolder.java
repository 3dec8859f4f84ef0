/*
 * One episode cell inside an EpisodePagerLayout. It inflates the item view, shows the episode
 * title at a size chosen by length, and shows selection through the title's selected state and
 * colour. Taps reach the pager layout, which informs its listener. Taps within 200 ms of the last
 * accepted tap are dropped, and the cell marks itself selected only while the pager allows
 * selection.
 */
package com.galvivo.module.player.episode_pager;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.anim.AnimUtils;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;

public class EpisodeItemViewHolder implements View.OnClickListener {
    public DramaVideosBean episode;
    public View itemView;
    public TextView titleView;
    public TextView vipView;
    public TextView sourceView;
    /**
     * setSelected mirrors this flag onto the views. Writing the public field directly skips the
     * colour and selected-state updates.
     */
    public boolean selected = false;

    private EpisodePagerLayout pagerLayout;
    private long lastClickTime = 0L;

    public EpisodeItemViewHolder(EpisodePagerLayout pagerLayout) {
        this.pagerLayout = pagerLayout;
        // Inflated with no parent. The pager layout adds the view itself, with layout params for
        // the last cell.
        itemView = LayoutInflater.from(pagerLayout.getContext()).inflate(R.layout.episode_layout_item, null);
        titleView = itemView.findViewById(R.id.tv_name);
        vipView = itemView.findViewById(R.id.tv_vip);
        sourceView = itemView.findViewById(R.id.tv_source);
        itemView.setOnClickListener(this);
        setSelected(false);
    }

    public void bind(DramaVideosBean episode) {
        this.episode = episode;
        // A null episode leaves the previous texts on screen. For a non-null episode, the source
        // label is always hidden.
        if (this.episode == null) return;
        titleView.setText(this.episode.getTitleOld());
        sourceView.setVisibility(View.GONE);

        // Titles longer than four characters get 12dp, converted to pixels; others get 14dp. For
        // example, a five-character title is drawn at 12dp and a four-character one at 14dp.
        if (this.episode.getTitleOld().length() > 4){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  UIUtils.dp2px(GlobalApp.getAppContext(),12));
        }else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  UIUtils.dp2px(GlobalApp.getAppContext(),14));
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        titleView.setSelected(selected);
        titleView.setTextColor(GlobalApp.getColor(this.selected?
                R.color.color_red:R.color.color_black));
        // The condition is inverted, but it gives the same colours as the title: red when
        // selected, black otherwise.
        sourceView.setTextColor(GlobalApp.getColor(!this.selected?
                R.color.color_black:R.color.color_red));
    }

    @Override
    public void onClick(View v) {
        // 防止快速重复点击
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        // The timestamp moves only for taps that pass the 200 ms check, so steady rapid tapping
        // still gets through every 200 ms.
        lastClickTime = System.currentTimeMillis();
        AnimUtils.pressScale(titleView);
        // An already-selected cell does not notify again. A cell never clears the others itself;
        // that happens only when the pager's setSelectedVideo runs.
        if (!selected) {
            pagerLayout.notifyItemClicked(episode);
        }
        if (pagerLayout.selectionEnabled) {
            setSelected(true);
        }
    }
}
