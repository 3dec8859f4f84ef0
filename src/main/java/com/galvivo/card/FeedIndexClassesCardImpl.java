/*
 * Shows the homepage category row from the config.index.tags entry of GlobalConfig, as a
 * CustomGridView of FeedIndexClassesItemCardImpl children. initView reads the config once, hides
 * the card when it is absent, sets up the grid and fills it. onRefresh rebuilds the children from
 * that stored models object. The more link opens ActivityTagsAndActors with 1.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.widgets.CustomGridView;

public class FeedIndexClassesCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
	private ViewHolder viewHolder;
	private ConfigIndexModels models;

	public FeedIndexClassesCardImpl(Context context) {
		super(context);
	}


	public FeedIndexClassesCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedIndexClassesCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_index_classes_card;
	}

	@Override
	protected void initView(View itemView) {
		viewHolder = new ViewHolder(itemView);
		viewHolder.moreText.setOnClickListener(this);
		models = GlobalConfig.getInstance().getConfig("config.index.tags", ConfigIndexModels.class, null);

		// Only a missing config hides this card; unlike the actors card, no enable flag is
		// checked.
		if (models == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}

		// The grid settings are applied before onRefresh adds children, so the first fill already
		// uses them.
		viewHolder.gridLayout.setGridRate(1.2f);
		viewHolder.gridLayout.setRawCount(4);
		viewHolder.gridLayout.setPadding(dp * 8, 0, dp * 8, 0);
		onRefresh();
	}

	@Override
	public void bindData(CardItemData data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_more: {
				ActivityTagsAndActors.launch(getContext(), 1);
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		if (models == null) {
			return;
		}
		// Earlier children are cleared so a refresh replaces the row.
		viewHolder.gridLayout.removeAllViews();
		// Indices 0 through 3 are taken: a list of 10 tags shows 4 items, and a list of 2 shows
		// both.
		for (int index = 0; index < models.getList().size() && index <= 3; index++) {
			FeedIndexClassesItemCardImpl child = new FeedIndexClassesItemCardImpl(getContext());
			viewHolder.gridLayout.addView(child);
			child.bindData(new CardItemData(models.getList().get(index)));
		}
	}

	static class ViewHolder {
		TextView titleText;
		CustomGridView gridLayout;
		TextView moreText;

		ViewHolder(View itemView) {
			titleText = (TextView) itemView.findViewById(R.id.tv_title);
			gridLayout = (CustomGridView) itemView.findViewById(R.id.grid_layout);
			moreText = (TextView) itemView.findViewById(R.id.tv_more);
		}
	}
}
