/*
 * Shows the homepage popular-actors row from the config.index.actors entry of GlobalConfig.
 * initView reads that config once into models, hides the card when it is missing or disabled, sets
 * the title and fills the row. onRefresh rebuilds the row from the same stored models without
 * reading the config again. Each actor becomes a FeedIndexActorsItemCardImpl, followed by a final
 * 查看更多 item; that item and the more link in the title bar both open ActivityTagsAndActors with 0.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.IRefreshInterface;

/**
 * 首页热门演员组合卡
 */
public class FeedIndexActorsCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
	private ViewHolder viewHolder;
	private ConfigIndexModels models;

	public FeedIndexActorsCardImpl(Context context) {
		super(context);
	}


	public FeedIndexActorsCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedIndexActorsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_actors_card_impl;
	}

	@Override
	protected void initView(View itemView) {
		viewHolder = new ViewHolder(itemView);
		viewHolder.moreText.setOnClickListener(this);
		// The config is read only here, and later refreshes reuse this object.
		models = GlobalConfig.getInstance().getConfig("config.index.actors", ConfigIndexModels.class, null);
		// The card is hidden when the config is absent or disabled. A config that is present but
		// disabled still reaches onRefresh and builds its children.
		if (models == null || !models.isEnable()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
		viewHolder.titleText.setText("热门演员");
		onRefresh();
	}

	@Override
	public void bindData(CardItemData data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_more: {
				ActivityTagsAndActors.launch(getContext(), 0);
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		if (models == null) {
			return;
		}
		// Old children are cleared so repeated refreshes replace the row instead of stacking.
		viewHolder.gridLayout.removeAllViews();
		// Indices 0 through 10 are taken: a list of 15 actors gives 11 actor items, and the more
		// item makes 12 children.
		for (int index = 0; index < models.getList().size() && index <= 10; index++) {
			FeedIndexActorsItemCardImpl child = new FeedIndexActorsItemCardImpl(getContext());
			viewHolder.gridLayout.addView(child);
			child.bindData(new CardItemData(models.getList().get(index)));
		}
		// trailing "more" entry; a count of -1 marks it for the item's click handler
		FeedIndexActorsItemCardImpl child = new FeedIndexActorsItemCardImpl(getContext());
		ConfigIndexModels.TagListBean tagListBean = new ConfigIndexModels.TagListBean();
		// For this entry the order field holds the icon_more resource id.
		tagListBean.setOrder(R.mipmap.icon_more);
		tagListBean.setName("查看更多");
		tagListBean.setCount(-1);
		// This bean has no cover, so the item takes its default-icon branch.
		child.bindData(new CardItemData(tagListBean));
		viewHolder.gridLayout.addView(child);
	}

	static class ViewHolder {
		TextView titleText;
		TextView moreText;
		LinearLayout gridLayout;

		ViewHolder(View itemView) {
			titleText = (TextView) itemView.findViewById(R.id.tv_title);
			moreText = (TextView) itemView.findViewById(R.id.tv_more);
			gridLayout = (LinearLayout) itemView.findViewById(R.id.grid_layout);
		}
	}
}
