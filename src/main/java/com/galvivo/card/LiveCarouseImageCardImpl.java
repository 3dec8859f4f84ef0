/*
 * Shows one image of the live-room carousel and opens the room it points to when tapped. bindData
 * loads the cover, with a background-colour fallback, and stores the bean's id as the thumbnail's
 * tag. onClick reads that tag back, so the tag is the only link between binding and the click.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.ConfigRoomCarousel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;

public class LiveCarouseImageCardImpl extends AbsCardItemView implements
		View.OnClickListener {

	protected int position = -1;
	private ViewHolder holder;

	public LiveCarouseImageCardImpl(Context context) {
		super(context);
	}

	public LiveCarouseImageCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveCarouseImageCardImpl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.carouse_image_view_impl;
	}

	@Override
	protected void initView(View view) {
		holder = new ViewHolder(view);
		holder.thumbView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String; an empty or missing tag makes the tap do nothing.
		String id = (String) v.getTag();
		if (TextUtils.isEmpty(id)) {
			return;
		}
		try {
			// the tag is a comma-separated list whose first entry is the room id
			String[] ids = id.split(",");
			// For example, tag "123,456" opens room 123; a first entry that is not a number throws
			// inside the try and is only logged.
			ActivityLive.launchByRoomId(getContext(), Integer.parseInt(ids[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindData(CardItemData item) {
		// A null item or null data skips the bind, leaving the previous image and tag in place.
		if (item == null || item.getData() == null) {
			return;
		}
		ConfigRoomCarousel.ListBean bean = (ConfigRoomCarousel.ListBean) item.getData();
		if (bean == null) {
			return;
		}
		BirdImageLoader.loadImageWithFallback(holder.thumbView, bean.getCover(),
				R.color.color_bg);
		holder.thumbView.setTag(bean.getId());
		// Passing null replaces any drama bean a reused layout still holds.
		holder.coverLayout.setDramaBean(null);
	}

	static class ViewHolder {
		ImageView thumbView;
		RoundCoverLayout coverLayout;
		ViewHolder(View view) {
			thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
			coverLayout = (RoundCoverLayout) view.findViewById(R.id.layout_thumb);
		}
	}

}
