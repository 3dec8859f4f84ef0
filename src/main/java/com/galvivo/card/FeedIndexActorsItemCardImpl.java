/*
 * Shows one tappable actor entry. bindData takes a ConfigIndexModels.TagListBean from the
 * CardItemData, shows its name and either its cover or a padded default icon, and keeps the bean
 * for onClick. A tap on an entry whose count is -1 opens ActivityTagsAndActors with 0; any other
 * entry opens ActivityFilter with 4 and its name under searchActor.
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
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;

import java.util.HashMap;

public class FeedIndexActorsItemCardImpl extends AbsCardItemView implements View.OnClickListener {
	ImageView thumb;
	TextView nameText;
	/**
	 * Set by bindData and read by onClick, so a tap is only handled after a bind.
	 */
	private ConfigIndexModels.TagListBean tagBean;

	public FeedIndexActorsItemCardImpl(Context context) {
		super(context);
	}


	public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_index_actors_card_item;
	}

	@Override
	protected void initView(View itemView) {
		thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
		nameText = (TextView) itemView.findViewById(R.id.tv_name);
		setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// a count of -1 marks the "more" entry
		if (tagBean.getCount() == -1) {
			ActivityTagsAndActors.launch(getContext(), 0);
		} else {
			HashMap<String, String> map = new HashMap<>();
			map.put("searchActor", tagBean.getName());
			ActivityFilter.start(getContext(), 4, map);
		}
	}

	@Override
	public void bindData(CardItemData data) {
		tagBean = (ConfigIndexModels.TagListBean) data.data;
		if (tagBean.getCover() != null) {
			// Padding is reset to 0 so the cover fills the view, undoing padding the no-cover
			// branch may have set on an earlier bind.
			thumb.setPadding(0, 0, 0, 0);
			BirdImageLoader.loadImageWithFallback(thumb, tagBean.getCover(), R.mipmap.user_icon_default);
		} else {
			// With no cover, the default icon is fitted inside 10 * dp of padding on every side;
			// the 查看更多 entry always takes this branch.
			thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumb.setPadding(10 * dp, 10 * dp, 10 * dp, 10 * dp);
			BirdImageLoader.loadResourceImage(thumb, R.drawable.user_icon_default);
		}
		nameText.setText(tagBean.getName());
	}
}
