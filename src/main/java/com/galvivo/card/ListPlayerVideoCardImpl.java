/*
 * Shows a drama as a list card that can host a floating player, and reports taps to the adapter as
 * events. Through IListFloatItemInterface it hands the float player the thumbnail as its anchor
 * view and the first video's path as its URI. Taps on the thumbnail and on the bottom bar are
 * debounced, then dispatched with codes 1001 and 1002 together with the bound drama. The interface
 * methods and the click handler all read drama, so bindData must run first.
 */
package com.galvivo.card;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.list_video.IListFloatItemInterface;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

public class ListPlayerVideoCardImpl extends AbsCardItemView implements
		View.OnClickListener, IListFloatItemInterface {

	/**
	 * Time of the last click that passed the 200 ms debounce.
	 */
	private long lastClickTime;
	protected int dramaId = -1;
	private DramaBean drama;
	private ViewHolder holder;

	public ListPlayerVideoCardImpl(Context context) {
		super(context);
	}

	public ListPlayerVideoCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListPlayerVideoCardImpl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getFloatAnchorView() {
		return holder.thumbView;
	}

	@Override
	public Uri getFloatPlayUri() {
		// Only the first video is used; a null or empty list yields no URI.
		if (drama.getVideos() == null || drama.getVideos().isEmpty()) {
			return null;
		}
		Uri uri =  Uri.parse(drama.getVideos().get(0).getPath());
		return uri;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_player_video_card_impl;
	}

	@Override
	protected void initView(View view) {
		view.setOnClickListener(this);
		// The holder searches the card itself rather than the inflated view passed in, so the ids
		// must be reachable from this card.
		holder = new ViewHolder(this);
		holder.thumbView.setOnClickListener(this);
		holder.bottomLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ignore repeated clicks within 200 ms
		if (System.currentTimeMillis() - lastClickTime < 200) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		// The root view is also a listener; a tap on it passes the debounce and updates
		// lastClickTime but matches neither id, so it dispatches nothing.
		if (v.getId() == R.id.iv_thumb) {
			dispatchEventWithData(1001, drama);
		}
		if (v.getId() == R.id.layout_bottom) {
			dispatchEventWithData(1002, drama);
		}
	}

	@Override
	public void bindData(CardItemData item) {
		drama = (DramaBean) item.data;
		holder.nameView.setText(item.data + "");
		if (drama.getCoverImage() != null) {
			BirdImageLoader.loadImage(holder.thumbView,
					drama.getCoverImage().getThumbnailPath());
		}

		holder.nameView.setText(drama.getName());
		// Every space is removed from the brief before it is parsed as HTML, e.g. "a b" becomes
		// "ab".
		holder.desView.setText(Html.fromHtml(drama.getBrief().replace(" ", "")));
		
		// Stored for callers that need the id without the bean.
		dramaId = drama.getId();
	}

	static class ViewHolder {
		ImageView thumbView;
		TextView nameView;
		TextView desView;
		LinearLayout bottomLayout;
		RectRelativeLayout wrapperLayout;
		ViewHolder(View view) {
			thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
			wrapperLayout = (RectRelativeLayout) view.findViewById(R.id.layout_wrapper);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			desView = (TextView) view.findViewById(R.id.tv_des);
			bottomLayout = (LinearLayout) view.findViewById(R.id.layout_bottom);
		}
	}

}
