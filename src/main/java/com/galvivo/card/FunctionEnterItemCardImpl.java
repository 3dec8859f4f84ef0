/*
 * Shows one home tab as a tile with name, description and icon, and opens that tab in its own
 * screen when tapped. bindData keeps the HomeTabs. onClick builds the tab view from its type, id
 * and params through TabHelper only to learn its class, and then starts CommonFragmentActivity
 * with that class.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.net.data.HomeTabs;

public class FunctionEnterItemCardImpl extends AbsCardItemView implements View.OnClickListener{
	
	private ViewHolder holder;
	private HomeTabs tabs;
	
	public FunctionEnterItemCardImpl(Context context){
		super(context);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.function_enter_item_card_impl;
	}

	@Override
	protected void initView(View view) {
		holder = new ViewHolder(view);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the runtime class of this object reaches the activity; the instance and the params
		// used to build it are not passed on.
		Object tabView = TabHelper.createTabView(tabs.getType(), tabs.getTabId(), tabs.getParams());
		Class fragementClass = tabView.getClass();
		CommonFragmentActivity.start(getContext(), fragementClass);
	}
	
	@Override
	public void bindData(CardItemData item) {
		HomeTabs tabs = (HomeTabs) item.getData();
		this.tabs = tabs;
		holder.nameView.setText(tabs.getName());
		holder.desView.setText(this.tabs.getDescription());
		// The icon is chosen from the tab type alone.
		holder.iconView.setImageResource(TabHelper.getTabIcon(this.tabs.getType()));
	}

	static class ViewHolder {
		TextView nameView;
		TextView desView;
		ImageView iconView;
		
		ViewHolder(View view){
			iconView = (ImageView) view.findViewById(R.id.iv_icon);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			desView = (TextView) view.findViewById(R.id.tv_des);
		}
	}

}
