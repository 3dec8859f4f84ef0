/*
 * Renders one homepage carousel entry. The bound ConfigIndexCarousel.ListBean supplies a rounded
 * cover image, a title and a description, and tapping the image opens the entry's link through
 * SchemaCenter. bindData stores the bean as the image view's tag and onClick reads it back from
 * there, so a tap before any bind does nothing. The rate passed to the two-argument constructor
 * sets the ratio of the surrounding RectRelativeLayout.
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
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.SchemaCenter;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * 首页的轮播图组件
 */
public class FeedCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {
	private ViewHolder viewHolder;
	/**
	 * Ratio handed to the RectRelativeLayout. It is zero unless the rate constructor is used.
	 */
	private float imageRate;
	protected int cardIndex = -1;

	public FeedCarouseImageCardImpl(Context context) {
		super(context);
	}

	public FeedCarouseImageCardImpl(Context context, float imageRate) {
		super(context);
		this.imageRate = imageRate;
		// viewHolder is already set here, so initView has run, and it passed rectLayout whatever
		// imageRate held at that time; the rate is applied again now that the field holds the real
		// value.
		viewHolder.rectLayout.setmRate(imageRate);
	}

	public FeedCarouseImageCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.carouse_image_view_impl;
	}

	@Override
	protected void initView(View itemView) {
		viewHolder = new ViewHolder(itemView);
		viewHolder.thumb.setOnClickListener(this);
		viewHolder.rectLayout.setmRate(imageRate);
	}

	@Override
	public void onClick(View v) {
		Object data = v.getTag();
		// Only a bean stored by bindData passes this check, and a null or empty link is ignored.
		if (data instanceof ConfigIndexCarousel.ListBean) {
			String link = ((ConfigIndexCarousel.ListBean) data).getLink();
			if (TextUtils.isEmpty(link)) {
				return;
			}
			SchemaCenter.openLink(getContext(), link);
		}
	}

	@Override
	public void bindData(CardItemData data) {
		if (data == null || data.getData() == null) {
			return;
		}
		ConfigIndexCarousel.ListBean listBean = (ConfigIndexCarousel.ListBean) data.getData();

		if (listBean == null) {
			return;
		}
		// The corner radius comes from the banner_corner dimension cast to whole pixels, and
		// default_cover_bg is the placeholder.
		BirdImageLoader.loadImageWithPlaceholders(viewHolder.thumb, listBean.getCover(),
				(int) getResources().getDimension(R.dimen.banner_corner), R.drawable.default_cover_bg);

		// The tag is how onClick finds the entry that was tapped.
		viewHolder.thumb.setTag(listBean);
		viewHolder.nameText.setText(listBean.getTitle());
		viewHolder.desText.setText(listBean.getDes());
	}

	static class ViewHolder {
		ImageView thumb;
		RectRelativeLayout rectLayout;
		TextView nameText;
		TextView desText;

		ViewHolder(View itemView) {
			thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
			rectLayout = (RectRelativeLayout) itemView.findViewById(R.id.rect_layout);
			nameText = (TextView) itemView.findViewById(R.id.tv_movie_name);
			desText = (TextView) itemView.findViewById(R.id.tv_movie_des);
		}
	}
}
