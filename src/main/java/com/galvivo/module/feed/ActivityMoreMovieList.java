/*
 * Shows every item of one section, passed in through the launch intent, as a grid of cards without
 * any network request. initData reads the section and finishes the activity when the section or
 * its item list is missing. onListReady then turns each item into a card whose type depends on the
 * section's card style, and getLayoutManager picks the column count from that same style. The list
 * helper receives the whole list in one call, so there is no request, no request parameters and no
 * parsing of a response.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityMoreMovieList extends SwipeListActivity {
    /**
     * Section read from the "data" extra in initData; stays null when the extra is absent, which
     * onListReady and getLayoutManager both check for.
     */
    private SectionsCardInfo sectionInfo;
    private ViewHolder viewHolder;

    /**
     * The section travels under the key "data", the same key initData reads back with
     * getSerializableExtra.
     */
    public static void launch(Context context, SectionsCardInfo sectionsCardInfo){
        Intent intent = new Intent(context, ActivityMoreMovieList.class);
        intent.putExtra("data", sectionsCardInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A section with no item list is treated the same as no section at all: the activity is
        // finished.
        sectionInfo = (SectionsCardInfo) getIntent().getSerializableExtra("data");
        if(sectionInfo == null || sectionInfo.getVodList() == null){
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_movie_list;
    }

    @Override
    public void onListReady() {
        viewHolder = new ViewHolder(this);
        // onListReady can still run after finish() was requested, so the null check guards the
        // section read.
        if(sectionInfo != null && sectionInfo.getVodList() != null){
            viewHolder.titleView.setText(sectionInfo.getSectionName());
            List<CardItemData> itemDataList = new ArrayList<>();
            for (DramaBean dramaBean : sectionInfo.getVodList()) {
                // The card type defaults to 800 for any style outside 1 to 7. Styles 1, 4 and 6
                // map to 39, style 2 to 40, and styles 3, 5 and 7 to 41. For example, a section
                // with style 5 gives every card type 41. The type depends only on the section, so
                // every card in the list gets the same type.
                int type = 800;
                if(sectionInfo.getCardStyle() == 1){
                    type = 39;
                }else if(sectionInfo.getCardStyle() == 2){
                    type = 40;
                }else if(sectionInfo.getCardStyle() == 3){
                    type = 41;
                }else if(sectionInfo.getCardStyle() == 4){
                    type = 39;
                }else if(sectionInfo.getCardStyle() == 5){
                    type = 41;
                }else if(sectionInfo.getCardStyle() == 6){
                    type = 39;
                }else if(sectionInfo.getCardStyle() == 7){
                    type = 41;
                }
                itemDataList.add(new CardItemData(type, dramaBean));
            }
            // The complete list is handed over at once, because every item came with the intent
            // and none are fetched later.
            listHelper.setListData(itemDataList,true);
        }

        // The back row closes the screen; clicks reach onFilterClick through OnClickFilteListener.
        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener(){
            @Override
            public void onFilterClick(View v) {
                finish();
            }
        });
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "";
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        int col = 3;
        // Styles 2, 3, 5 and 7 use a base of two columns, the rest three; the helper then adjusts
        // this for the device. A missing sectionInfo keeps the three-column base.
        if(sectionInfo != null && (sectionInfo.getCardStyle() == 2 || sectionInfo.getCardStyle() == 3 || sectionInfo.getCardStyle() == 5 || sectionInfo.getCardStyle() == 7)){
            col = 2;
        }
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().getSpanCount(col));
    }

    @Override
    public Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        return null;
    }

    /**
     * Looks up the header and list views in the activity's layout each time onListReady runs. Only
     * backLayout and titleView are used in this class.
     */
    class ViewHolder{
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        ViewHolder(SwipeListActivity activity){
            backLayout = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
