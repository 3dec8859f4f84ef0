/*
 * Shows one favorited drama as a card. It takes the DramaBean held in the bound CardItemData and
 * fills in a thumbnail, the name, a line with the relative date it was added plus the actor, and
 * the first video's duration, highlighting the bean's keyword in both text lines. In edit mode,
 * read from the bound CardItemData, a tap flips the item's selected flag and the switch image
 * mirrors it; outside edit mode a tap opens the player for the bound dramaId. A long press posts
 * an EditEvent on the default EventBus. Both click paths read itemData, so taps do nothing until
 * bindData has stored one.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏页面视频盒子
 */
public class FavoriteVideoCardImpl extends AbsCardItemView implements SwitchImageView
		.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {
	private ViewHolder viewHolder;
	private SwitchImageView switchImage;
	/**
	 * Last item bound. Selection and edit-mode state are kept on this shared CardItemData, not on
	 * the view, so the switch and tap handlers write to it.
	 */
	private CardItemData itemData;
	protected int dramaId;

	public FavoriteVideoCardImpl(Context context) {
		super(context);
	}


	public FavoriteVideoCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.favorite_video_card_impl;
	}

	@Override
	protected void initView(View itemView) {
		viewHolder = new ViewHolder(itemView);
		switchImage = (SwitchImageView) itemView.findViewById(R.id.switch_check);
		switchImage.setOnSwitcherListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onSwitchChanged(boolean isChecked) {
		// The switch can fire before any bind, and with no item there is nothing to record.
		if (itemData != null) {
			itemData.setSelected(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (itemData == null) {
			return;
		}
		if (itemData.isEditMode()) {
			// The stored flag is toggled first and then pushed to the switch, so the image always
			// shows the value now held on the item.
			itemData.setSelected(!itemData.isSelected());
			switchImage.setSwitchStatus(itemData.isSelected());
		} else {
			PlayDetailActvity.startPlayer(getContext(), dramaId);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		EventBus.getDefault().post(new EditEvent(0));
		// Returning true consumes the long press, so no ordinary click is delivered after it.
		return true;
	}

	@Override
	public void bindData(CardItemData data) {
		// A card with no payload returns before itemData, dramaId or any view is touched, so the
		// views keep their previous content.
		if (data.data == null) {
			return;
		}
		this.itemData = data;
		switchImage.setSwitchStatus(itemData.isSelected());
		// The switch state is set from the item in every bind, but the switch is only visible in
		// edit mode.
		switchImage.setVisibility(itemData.isEditMode() ? VISIBLE : GONE);
		DramaBean dramaBean = (DramaBean) data.data;
		if (dramaBean.getCoverImage() != null) {
			BirdImageLoader.loadCoverImage(viewHolder.thumb, dramaBean.getCoverImage().getThumbnailPath());
		}
		dramaId = dramaBean.getId();
		// The text is the formatted add time, two spaces, 主演 and the actor string; with an actor
		// value of A it ends in "  主演 A".
		viewHolder.infoText.setText(RelativeDateFormat.format(new Date(dramaBean.getFavoriteAddTime())) + "  主演 " + dramaBean
				.getActor());
		viewHolder.nameText.setText(dramaBean.getName());
		viewHolder.thumb.setDramaBean(dramaBean);
		// Both texts are set before highlighting, so the keyword is matched against the final
		// strings.
		BirdFormatUtils.highlightMatches(viewHolder.nameText, dramaBean.getKeyword());
		BirdFormatUtils.highlightMatches(viewHolder.infoText, dramaBean.getKeyword());
		if (dramaBean.getVideos() != null && !dramaBean.getVideos().isEmpty()) {
			viewHolder.timeText.setVisibility(VISIBLE);
			viewHolder.timeText.setText(StringUtils.formatDuration(dramaBean.getVideos().get(0).getTime()));
			// The label text is set even for a non-positive time, and this check then hides it; a
			// first video with time 0 ends with the label hidden.
			if (dramaBean.getVideos().get(0).getTime() <= 0) {
				viewHolder.timeText.setVisibility(GONE);
			}
		} else {
			viewHolder.timeText.setVisibility(GONE);
		}
	}

	static class ViewHolder {
		MovieImageView thumb;
		TextView timeText;
		TextView nameText;
		TextView infoText;

		ViewHolder(View itemView) {
			thumb = (MovieImageView) itemView.findViewById(R.id.iv_thumb);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			infoText = (TextView) itemView.findViewById(R.id.tv_info);
		}
	}
}
