/*
 * Shows one row of the invite list: a name, the formatted time and the coin reward. The card has
 * no click handling; bindData only formats the ListBean fields into three text views.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.BirdFormatUtils;

public class InviteItemCardImpl extends AbsCardItemView{

	private ViewHolder holder;
	public InviteItemCardImpl(Context context) {
		super(context);
	}

	public InviteItemCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InviteItemCardImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.invite_item_card_impl;
	}

	@Override
	protected void initView(View view) {
		holder = new ViewHolder(view);
	}

	@Override
	public void bindData(CardItemData item) {
		RespInviteList.ListBean bean = (RespInviteList.ListBean) item.data;
		// A null bean leaves the row showing the values from its previous bind.
		if(bean == null){
			return;
		}
		// An empty name falls back to the fixed label 绑定邀请码.
		holder.nameView.setText(TextUtils.isEmpty(bean.getName()) ? "绑定邀请码" : bean.getName());
		holder.timeView.setText(BirdFormatUtils.formatTimestamp(bean.getTime()));
		// The reward is formatted by BirdFormatUtils and shown as a gain: a plus sign, the
		// formatted number, then 金币.
		holder.rewardView.setText("+" + BirdFormatUtils.formatNumber(bean.getReward()) + "金币");
	}

	static class ViewHolder {
		TextView nameView;
		TextView timeView;
		TextView rewardView;

		ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_name);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			rewardView = (TextView) view.findViewById(R.id.tv_reward);
		}
	}

}
