/*
 * Shows a live room as a card with cover, name and description, and opens that room when the card
 * is tapped. bindData keeps the room bean, and onClick passes the whole bean to
 * ActivityLive.launchByRoomData rather than only an id.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

public class LiveRoomCardImpl extends AbsCardItemView implements
		View.OnClickListener {


	private ViewHolder holder;
	private RespRoomWrapper.DataBean room;

	public LiveRoomCardImpl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.live_room_card_impl;
	}

	@Override
	protected void initView(View view) {
		holder = new ViewHolder(view);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tap before any bind passes a null room.
		ActivityLive.launchByRoomData(getContext(), room);
	}

	@Override
	public void bindData(CardItemData item) {
		room = (RespRoomWrapper.DataBean) item.getData();
		// The cover comes from imgCover; the name and des values fill the two text lines.
		BirdImageLoader.loadImage(holder.thumbView, room.getImgCover());
		holder.nameView.setText(room.getName());
		holder.infoView.setText(room.getDes());
	}

	static class ViewHolder {
		ImageView thumbView;
		RectRelativeLayout wrapperLayout;
		TextView nameView;
		TextView infoView;

		ViewHolder(View view) {
			thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
			wrapperLayout = (RectRelativeLayout) view.findViewById(R.id.layout_wrapper);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			infoView = (TextView) view.findViewById(R.id.tv_info);
		}
	}

}
