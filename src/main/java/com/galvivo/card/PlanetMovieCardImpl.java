/*
 * Shows a drama's cover and name with play, like and dislike buttons. bindData stores the drama id
 * that the play button later uses. Play runs a scale animation and opens the player only when that
 * animation ends. Like and dislike give press feedback and post a TabEvent on the EventBus for
 * other code to handle.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.event.TabEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RectRelativeLayout;

import org.greenrobot.eventbus.EventBus;

public class PlanetMovieCardImpl extends AbsCardItemView implements View.OnClickListener {
    public PlanetMovieCardImpl(Context context) {
        super(context);
    }

    private ViewHolder viewHolder;
    /**
     * Set in bindData and -1 until then.
     */
    protected int dramaId = -1;

    @Override
    protected void initView(View view) {
        view.setOnClickListener(this);
        // The view holder searches this card itself for its children, not the view passed in.
        viewHolder = new ViewHolder(this);
        viewHolder.playButton.setOnClickListener(this);
        viewHolder.likeButton.setOnClickListener(this);
        viewHolder.dislikeButton.setOnClickListener(this);
        viewHolder.wrapper.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs on distinct ids, so at most one runs per tap. Taps on
        // the card root or the wrapper match none of them and do nothing here.
        if (v.getId() == R.id.iv_play) {
            AnimUtils.scaleIn(v, new AnimUtils.AnimListener() {
                @Override
                public void onEnd(View view) {
                    // Opening the player waits for the animation's end callback, so the press
                    // animation plays out before the screen changes.
                    PlayDetailActvity.startPlayer(getContext(), dramaId);
                }
            });
        }

        if (v.getId() == R.id.iv_like ) {
            AnimUtils.pressScale(v);
            // Like and dislike differ only in the number carried by the TabEvent.
            EventBus.getDefault().post(new TabEvent(2));
        }

        if (v.getId() == R.id.iv_dislike ) {
            AnimUtils.pressScale(v);
            EventBus.getDefault().post(new TabEvent(3));
        }
    }

    @Override
    public void bindData(CardItemData item) {
        DramaBean drama = (DramaBean) item.data;
        viewHolder.name.setText("" + (DramaBean) item.data);
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadCoverImage(viewHolder.thumb, drama.getCoverImage().getThumbnailPath());
        }
        viewHolder.name.setText(drama.getName());
        dramaId = drama.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_impl;
    }

    /**
     * Caches the child views found by id in initView.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView name;
        ImageView playButton;
        ImageView likeButton;
        ImageView dislikeButton;
        RoundCoverLayout thumbLayout;
        RectRelativeLayout wrapper;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
            playButton = view.findViewById(R.id.iv_play);
            likeButton = view.findViewById(R.id.iv_like);
            dislikeButton = view.findViewById(R.id.iv_dislike);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            wrapper = view.findViewById(R.id.layout_wrapper);
        }
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
