/*
 * Builds the grid of function entries once, when the base layout calls initViews. It reads the
 * function tabs, hides itself if there are none, and adds one card view per tab. On large screens,
 * the grid gets setRawCount(6) before any cards are added.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

/**
 * 功能类目
 */
public class FunctionsLayout extends BaseLayout {
    private CustomGridView gridView;
    private List<HomeTabs> tabs;

    public FunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews(View view) {

        gridView = view.findViewById(R.id.grid_view);
        tabs = TabHelper.getFunctionTabs();
        setVisibility(tabs.isEmpty() ? GONE : VISIBLE);
        // The grid is cleared before adding, so it holds exactly one card per tab.
        gridView.clearItems();
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            gridView.setRawCount(6);
        }
        for (int i = 0; i < tabs.size(); i++) {
            CardItemData data = new CardItemData();
            data.setData(tabs.get(i));
            // 功能入口卡片类型
            data.setCardType(49);
            // The factory is asked for the same type 49 that was set on the data, so the created
            // view matches the card it binds.
            AbsCardItemView itemView = CardFactoryImpl.getInstance().createCard(getContext(), 49);
            itemView.bindData(data);
            gridView.addView(itemView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.funcation_layout;
    }
}
