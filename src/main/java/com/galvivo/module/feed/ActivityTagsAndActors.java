/*
 * Shows a grid of either actors or channel tags, both taken from JSON strings stored in
 * GlobalConfig rather than from a request. The launch type decides which: 0 picks the actors
 * config, the actors title and card type 37; any other value picks the tags config and card type
 * 38. onListReady reads the type and both config strings, then passes the chosen string to the
 * list helper's local load. parseListData turns a JSON string of that shape into cards. Automatic
 * loading, refresh and load-more are all off.
 */
package com.galvivo.module.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galvivo.base.SwipeListFragmentActivity;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityTagsAndActors extends SwipeListFragmentActivity {

    /**
     * Zero selects actors and any other value selects tags. It is set in onListReady before the
     * local load, and parseListData reads it to choose the card type.
     */
    private int type = 0;
    private ViewHolder viewHolder;

    /**
     * The type goes under "type". onListReady reads it with a default of 0, so a launch without it
     * shows actors.
     */
    public static void launch(Context context, int type){
        Intent intent = new Intent(context, ActivityTagsAndActors.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tags_and_actors;
    }

    /**
     * Raw JSON strings read from GlobalConfig with null as the default, so either one is null when
     * its config key is absent.
     */
    private String actorsConfig;
    private String tagsConfig;

    @Override
    public void onListReady() {
        viewHolder = new ViewHolder(this);
        // Read here rather than in initData. It must come before loadLocalData below, because the
        // card type chosen in parseListData depends on it.
        type = getIntent().getIntExtra("type", 0);
        viewHolder.titleView.setText(type == 0 ? "热门演员列表" : "热门频道列表");
        actorsConfig = GlobalConfig.getInstance().getString("config.index.actors", null);
        tagsConfig = GlobalConfig.getInstance().getString("config.index.tags", null);
        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilterClick(View v) {
                finish();
            }
        });
        listHelper.loadLocalData(type == 0 ? actorsConfig : tagsConfig, true);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Uses the helper's default span count with no base column count, unlike the movie list
        // screens.
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }

    /**
     * No automatic request; the only data is the local load in onListReady.
     */
    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        List<CardItemData> itemDataList = new ArrayList<>();
        // Each element of the parsed list becomes one card. For example, type 1 with three entries
        // yields three cards of type 38.
        ConfigIndexModels drama = GsonHelper.getInstance().fromJson(data, ConfigIndexModels.class);
        for (int i = 0; i < drama.getList().size(); i++) {
            itemDataList.add(new CardItemData(type == 0 ? 37 : 38, drama.getList().get(i)));
        }
        return itemDataList;
    }

    class ViewHolder{
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        ViewHolder(Activity activity){
            backLayout = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
