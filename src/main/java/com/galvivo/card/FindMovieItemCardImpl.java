/*
 * Shows a drama in the find list with cover, subtitle, name, lead actors and rating, and opens its
 * play-detail screen on a click. It extends MovieItemCardImpl but supplies its own layout, view
 * lookup, binding and click handling, backed by the holder2 and drama3 fields. initView registers
 * this card as the listener for the whole card, the play text and the thumbnail. onClick does not
 * check which view was hit, so all three open drama3.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.RatingBar;

public class FindMovieItemCardImpl extends MovieItemCardImpl {
	private ViewHolder holder2;
	protected int dramaId = -1;
	protected DramaBean drama3;
	public FindMovieItemCardImpl(Context context) {
		super(context);
	}

	public FindMovieItemCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindMovieItemCardImpl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		// The layout id is passed through LayoutStyleUtils.getStyledLayout, so the inflated
		// resource can depend on the current style.
		return LayoutStyleUtils.getStyledLayout(R.layout.find_movie_item_card_impl);
	}

	@Override
	protected void initView(View view) {
		holder2 = new ViewHolder(view);
		setOnClickListener(this);
		holder2.playView.setOnClickListener(this);
		holder2.thumbView.setOnClickListener(this);
	}

	@Override
	public void bindData(CardItemData item) {
		DramaBean drama = (DramaBean) item.data;
		// A null drama leaves the views and drama3 from the previous bind untouched, so a later
		// click still opens that earlier drama.
		if (drama == null) {
			return;
		}
		drama3 = drama;
		// Without a cover image the thumbnail keeps whatever it showed before.
		if (drama.getCoverImage() != null) {
			BirdImageLoader.loadImage(holder2.thumbView,
					drama.getCoverImage().getThumbnailPath());
		}

		dramaId = drama.getId();
		holder2.infoView.setText(BirdFormatUtils.buildDramaSubtitle(drama));
		holder2.nameView.setText(drama.getName());
		holder2.actorView.setText("主演 " + drama.getActor());
		// The stars value drives both the rating bar and its numeric text through one helper.
		BirdFormatUtils.showRating(holder2.ratingBar, holder2.movieRatingView, drama.getStars());
		holder2.thumbView.setDramaBean(drama);
	}

	@Override
	public void onClick(View v) {
		PlayDetailActvity.startWithDrama(getContext(), drama3);
	}

	static class ViewHolder {
		MovieImageView thumbView;
		TextView rankView;
		TextView nameView;
		TextView infoView;
		TextView playView;
		TextView actorView;
		RatingBar ratingBar;
		TextView movieRatingView;

		ViewHolder(View view) {
			thumbView = (MovieImageView) view.findViewById(R.id.iv_thumb);
			rankView = (TextView) view.findViewById(R.id.tv_rank_msg);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			infoView = (TextView) view.findViewById(R.id.tv_info);
			actorView = (TextView) view.findViewById(R.id.tv_actor);
			ratingBar = (RatingBar) view.findViewById(R.id.rating_movie);
			movieRatingView = (TextView) view.findViewById(R.id.tv_movie_rating);
			playView = (TextView) view.findViewById(R.id.tv_btn_play);
		}
	}

}
