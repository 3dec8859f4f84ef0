/*
 * Renders one drama search result with its cover, name, subtitle, actor tags and brief, and
 * highlights the search keyword in the name and in every actor tag. bindData stores the drama in a
 * field that the click handlers read later. A tap on the card or its cover opens the play detail
 * screen, and a long press shows a quick info dialog. createActorTag builds the actor tags in code
 * and also reads the stored drama, so drama must be set before any tag is made.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

public class SearchMovieCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * -1 until a drama is bound, then that drama's id.
     */
    protected int dramaId = -1;
    protected DramaBean drama;
    private ViewHolder viewHolder;

    public SearchMovieCardImpl(Context context) {
        super(context);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static class ViewHolder {
        MovieImageView coverView;
        TextView nameView;
        TextView infoView;
        LinearLayout actorsLayout;
        TextView briefView;
        ViewHolder(View rootView) {
            coverView = rootView.findViewById(R.id.iv_thumb);
            nameView = rootView.findViewById(R.id.tv_name);
            infoView = rootView.findViewById(R.id.tv_info);
            actorsLayout = rootView.findViewById(R.id.ll_actors);
            briefView = rootView.findViewById(R.id.tv_brief);
        }
    }

    @Override
    protected int getLayoutId() {
        // The id returned is whatever LayoutStyleUtils maps the base search layout to.
        return LayoutStyleUtils.getStyledLayout(R.layout.search_movie_card_impl);
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        // The cover and the card share one listener, so tapping either opens the same detail
        // screen.
        viewHolder.coverView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception from starting the screen is printed instead of being thrown to the click
        // dispatcher.
        try {
            PlayDetailActvity.startWithDrama(getContext(), drama);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.showQuick(v.getContext(), drama);
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    @Override
    public void bindData(CardItemData data) {
        // A bind with no data leaves the previous drama and views unchanged.
        if (data.data == null) {
            return;
        }
        drama = (DramaBean) data.data;
        // Without a cover image, the cover view keeps whatever image it already had.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImageWithPlaceholders(viewHolder.coverView, drama.getCoverImage().getThumbnailPath(),
                    (int) getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
        }
        dramaId = drama.getId();
        viewHolder.infoView.setText(BirdFormatUtils.buildDramaSubtitle(drama));
        viewHolder.nameView.setText(drama.getName());
        viewHolder.actorsLayout.removeAllViews();
        String tagString = drama.getActor();
        // An empty actor string shows as the single "未知" tag.
        if (TextUtils.isEmpty(tagString)) {
            viewHolder.actorsLayout.addView(createActorTag("未知", true));
        } else {
            // Splits on commas with no trimming: "A,B" gives two tags, and only the first is
            // flagged so it gets no left margin.
            final String[] actors = tagString.split(",");
            int i = 0;
            for (String actor : actors) {
                viewHolder.actorsLayout.addView(createActorTag(actor, i++ == 0));
            }
        }
        viewHolder.briefView.setText(drama.getBrief());
        viewHolder.coverView.setDramaBean(drama);
        BirdFormatUtils.highlightMatches(viewHolder.nameView, drama.getKeyword());
    }

    /**
     * Every size is a multiple of dp; the text size is 4.5 units, so with a dp of 4 it
     * comes to 18.
     */
    private TextView createActorTag(String name, boolean isFirst) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tags after the first get a left margin, so the gap between neighbours is the right
        // margin of one plus the left margin of the next.
        if (!isFirst) {
            layoutParams.leftMargin = dp * 3;
        }
        layoutParams.rightMargin = dp * 3;
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.xml_373a48_round_rect_bg);
        textView.setText(name);
        BirdFormatUtils.highlightMatches(textView, drama.getKeyword());
        textView.setPadding(dp * 7, dp * 3, dp * 7, dp * 3);
        textView.setTextSize(dp * 4.5f);
        return textView;
    }
}
