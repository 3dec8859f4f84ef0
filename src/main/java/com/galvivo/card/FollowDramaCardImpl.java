/*
 * Shows one followed video from a local VideoFollow record, with its cover, name, resume point and
 * optional remark. A tap opens the player for the record's drama id. A long press posts an
 * EditEvent built with 0 on the default EventBus. bindData stores the card item, and onClick reads
 * the drama id from that stored item.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoFollow;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.RoundFrameLayout;

import org.greenrobot.eventbus.EventBus;

public class FollowDramaCardImpl extends AbsCardItemView implements
		View.OnClickListener, View.OnLongClickListener {

	private ViewHolder holder;
	private VideoFollow follow;
	private CardItemData cardItem;
	public FollowDramaCardImpl(Context context) {
		super(context);
	}

	public FollowDramaCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FollowDramaCardImpl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.follow_movie_card;
	}

	@Override
	protected void initView(View view) {
		holder = new ViewHolder(view);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before the first bind are ignored.
		if(cardItem == null){
			return;
		}
		PlayDetailActvity.startPlayer(getContext(), ((VideoFollow)cardItem.data).getVideoDramaId());
	}

	@Override
	public boolean onLongClick(View v) {
		EventBus.getDefault().post(new EditEvent(0));
		// Returning true consumes the long press, so no click fires after it.
		return true;
	}

	@Override
	public void bindData(CardItemData item) {
		this.cardItem = item;
		follow = (VideoFollow) item.data;
		BirdImageLoader.loadImage(holder.thumbView,
				follow.getVideoCover());
		
		String info = null;
		// Type 2 resumes by episode, e.g. part 3 yields 第3集; every other type resumes at a
		// position that StringUtils.formatSeconds builds from currTime.
		if(follow.getVideoType() == 2){
			info = "您上次看到  " + String.format("第%s集", follow.getVideoPart());
		}else{
			info = "您上次看到  " + StringUtils.formatSeconds(follow.getCurrTime());
		}
		holder.infoView.setText(info);
		holder.nameView.setText(follow.getVideoName());
		// A null or empty remark hides the remark view, but its text is still set either way.
		holder.remarkView.setVisibility(TextUtils.isEmpty(follow.getRemark()) ? GONE : VISIBLE);
		holder.remarkView.setText(follow.getRemark());
	}

	static class ViewHolder {
		TextView nameView;
		TextView infoView;
		TextView remarkView;
		RoundFrameLayout thumbLayout;
		ImageView thumbView;

		ViewHolder(View view) {
			thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
			remarkView = (TextView) view.findViewById(R.id.tv_remark);
			thumbLayout = (RoundFrameLayout) view.findViewById(R.id.layout_thumb);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			infoView = (TextView) view.findViewById(R.id.tv_info);
		}
	}

}
