/*
 * Shows one favorite drama as a card in an editable list and reuses SearchMovieCardImpl's view
 * setup through super.initView. bindData takes the DramaBean from data.data, fills the cover,
 * subtitle and name, and highlights the drama's keyword in the name. In edit mode a tap toggles
 * the selection; outside it, a tap opens the drama's detail screen. A long press posts
 * EditEvent(0) so the host can enter edit mode.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class FavoriteMovieCardImpl extends SearchMovieCardImpl implements SwitchImageView.OnSwitcherListener {
    private CardItemData itemData;
    /**
     * This class's own holder over the same inflated view, built after the parent's setup has run.
     */
    private ViewHolder holder;


    /**
     * -1 until a drama is bound; then it holds that drama's id.
     */
    protected int movieId = -1;
    /**
     * The bound favorite; onClick passes it to PlayDetailActvity.
     */
    protected DramaBean drama2;

    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            thumbView = (MovieImageView) view.findViewById(R.id.iv_thumb);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
        }
    }


    public FavoriteMovieCardImpl(Context context) {
        super(context);
    }

    public FavoriteMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        if (itemData != null) {
            itemData.setSelected(checked);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_movie_card;
    }

    @Override
    protected void initView(View view) {
        // The parent's view setup runs first. The two setters below then replace any click and
        // long-click listeners already on this view with this class's own.
        super.initView(view);
        holder = new ViewHolder(view);
        holder.switchCheck.setOnSwitcherListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemData == null){
            return;
        }
        if (itemData.isEditMode()) {
            itemData.setSelected(!itemData.isSelected());
            holder.switchCheck.setSwitchStatus(itemData.isSelected());
        }else {
            // Opens the detail screen with the full DramaBean, not just its id.
            PlayDetailActvity.startWithDrama(getContext(),drama2);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void bindData(CardItemData data) {
        Object obj = data.data;
        // Null data skips the whole bind, so itemData and drama2 keep their earlier values.
        if (obj == null) {
            return;
        }
        drama2 = (DramaBean) obj;
        itemData = data;
        holder.switchCheck.setSwitchStatus(data.isSelected());
        holder.switchCheck.setVisibility(data.isEditMode() ? VISIBLE : GONE);
        if (drama2.getCoverImage() != null) {
            BirdImageLoader.loadCoverImage(holder.thumbView, drama2.getCoverImage().getThumbnailPath());
        }

        movieId = drama2.getId();
        // Builds the grey subtitle line from the whole drama object.
        holder.infoView.setText(BirdFormatUtils.buildDramaSubtitle(drama2));

        holder.nameView.setText(drama2.getName());
        holder.thumbView.setDramaBean(null);
        // Marks the parts of the name that match the drama's stored keyword. It runs after
        // setText, so the highlight applies to the new name.
        BirdFormatUtils.highlightMatches(holder.nameView, drama2.getKeyword());

    }
}
