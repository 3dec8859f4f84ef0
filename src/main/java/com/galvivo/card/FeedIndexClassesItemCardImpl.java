/*
 * Shows one tappable category entry. bindData keeps the ConfigIndexModels.TagListBean from the
 * CardItemData and shows its name and, when present, its cover. A tap opens ActivityFilter with 3
 * and the entry's name under searchTag.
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
import com.galvivo.module.ActivityFilter;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;

import java.util.HashMap;

public class FeedIndexClassesItemCardImpl extends AbsCardItemView implements View.OnClickListener {
	ImageView thumb;
	TextView nameText;
	/**
	 * Set by bindData and read by onClick, so a tap is only handled after a bind.
	 */
	private ConfigIndexModels.TagListBean tagBean;

	public FeedIndexClassesItemCardImpl(Context context) {
		super(context);
	}


	public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_index_classes_card_item;
	}

	@Override
	protected void initView(View itemView) {
		thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
		nameText = (TextView) itemView.findViewById(R.id.tv_name);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<>();
		map.put("searchTag", tagBean.getName());
		ActivityFilter.start(getContext(), 3, map);
	}

	@Override
	public void bindData(CardItemData data) {
		tagBean = (ConfigIndexModels.TagListBean) data.data;
		// With no cover nothing is loaded, so the thumbnail keeps its current drawable.
		if (tagBean.getCover() != null) {
			BirdImageLoader.loadCoverImage(thumb, tagBean.getCover());
		}
		nameText.setText(tagBean.getName());
	}
}
