/*
 * Builds a grid of hot-recommended dramas that fills itself from the network rather than from
 * bound data. initView calls onRefresh, which asks getDramaList for page 1 with page size 6,
 * passing the ids from the stored ConfigIndexHotRecommend along with cache headers. On success the
 * grid is cleared, then one ItemViewHolder per returned drama is inflated, added and bound in list
 * order. Each item opens the player for its drama on tap and shows a quick info dialog on long
 * press. bindData is empty, so the CardItemData given to this card does not change what it shows.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexHotRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;

public class FeedGridCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
	private ViewHolder viewHolder;

	public FeedGridCardImpl(Context context) {
		super(context);
	}


	public FeedGridCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_grid_base_card_impl;
	}

	@Override
	protected void initView(View itemView) {
		viewHolder = new ViewHolder(itemView);
		// Loading starts as soon as the views exist, and onRefresh can be called again through
		// IRefreshInterface to reload.
		onRefresh();
	}

	@Override
	public void bindData(CardItemData data) {

	}

	@Override
	public void onClick(View v) {
		PlayDetailActvity.startPlayer(getContext(), (Integer) v.getTag());
	}

	@Override
	public void onRefresh() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("page", 1);
		params.put("pagesize", 6);
		ConfigIndexHotRecommend hotRecommend = ConfigIndexHotRecommend.load();
		// The ids sent come from the locally loaded hot-recommend config, not from the card's
		// bound data.
		params.put("vodIds", hotRecommend.getList());
		BirdApiService.getDataApi().getDramaList(params, BirdFormatUtils.buildCacheHeaders()).compose(RxTransformer
				.applySchedulers()).subscribe(new OnHttpStateListener<RespDrama>() {
			@Override
			public void onSuccess(RespDrama respDrama) throws Throwable {
				// A response missing data or its list returns early and leaves the grid as it was,
				// including items from an earlier refresh.
				if (respDrama == null || respDrama.getData() == null || respDrama.getData().getList() == null) {
					return;
				}
				// Old children are removed first, so a second refresh replaces the set in the
				// grid.
				viewHolder.gridLayout.removeAllViews();
				for (int index = 0; index < respDrama.getData().getList().size(); index++) {
					// Each drama gets a freshly inflated item view; nothing is reused between
					// refreshes.
					ItemViewHolder holder = new ItemViewHolder(getContext());
					viewHolder.gridLayout.addView(holder.itemView);
					holder.bind(respDrama.getData().getList().get(index));
				}
			}
		});
	}

	static class ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
		MovieImageView thumb;
		TextView nameText;
		TextView infoText;
		private DramaBean dramaBean;
		/**
		 * Stays -1 until bind is called.
		 */
		private int dramaId = -1;
		private View itemView;

		ItemViewHolder(Context context) {
			// Each holder inflates and owns its own feed_grid_card_item view, which the grid
			// receives through itemView.
			itemView = LayoutStyleUtils.inflate(context, R.layout.feed_grid_card_item);
			thumb = (MovieImageView) itemView.findViewById(R.id.iv_thumb);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			infoText = (TextView) itemView.findViewById(R.id.tv_info);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}


		/**
		 * The bean is kept for the long-press dialog and the id for the tap. The cover is loaded
		 * only when the bean has a cover image; otherwise the thumbnail keeps its current
		 * drawable.
		 */
		public void bind(DramaBean dramaBean) {
			this.dramaBean = dramaBean;
			if (dramaBean.getCoverImage() != null) {
				BirdImageLoader.loadCoverImage(thumb, dramaBean.getCoverImage().getThumbnailPath());
			}
			// The subtitle is built from the whole bean by buildDramaSubtitle.
			infoText.setText(BirdFormatUtils.buildDramaSubtitle(dramaBean));
			nameText.setText(dramaBean.getName());
			thumb.setDramaBean(dramaBean);
			dramaId = dramaBean.getId();
		}

		@Override
		public void onClick(View v) {
			PlayDetailActvity.startPlayer(itemView.getContext(), dramaId);
		}

		@Override
		public boolean onLongClick(View v) {
			DialogQuickShowMovieInfo.showQuick(v.getContext(), dramaBean);
			// Returns true so no normal click is delivered after the quick info dialog.
			return true;
		}
	}

	static class ViewHolder {
		TextView titleText;
		CustomGridView gridLayout;

		ViewHolder(View itemView) {
			titleText = (TextView) itemView.findViewById(R.id.tv_title);
			gridLayout = (CustomGridView) itemView.findViewById(R.id.grid_layout);
		}
	}
}
