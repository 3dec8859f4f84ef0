/*
 * Shows the header of the invite list, where the total reward is shown in a RollingNumberTextView.
 * The bound item's data must be a Float.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.views.widgets.RollingNumberTextView;

public class InviteTitleCardImpl extends AbsCardItemView{

	private ViewHolder holder;
	public InviteTitleCardImpl(Context context) {
		super(context);
	}

	public InviteTitleCardImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InviteTitleCardImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.invite_title_card_impl;
	}

	@Override
	protected void initView(View view) {
		holder = new ViewHolder(view);
	}

	@Override
	public void bindData(CardItemData item) {
		if(item == null){
			return;
		}
		// The cast and unboxing throw if data is null or not a Float; only a null item is screened
		// out above.
		float reward = (Float) item.data;
		holder.rewardView.setNumber(reward, true);
	}

	static class ViewHolder {
		TextView nameView;
		RollingNumberTextView rewardView;

		ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_name);
			rewardView = (RollingNumberTextView) view.findViewById(R.id.tv_reward);
		}
	}

}
