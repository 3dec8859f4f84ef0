/*
 * Shows the dramas of one topic, fetched page by page from the drama list endpoint with the
 * topic's vod ids as a request parameter. The topic arrives either directly as a serializable
 * intent extra (launch) or by name from a GlobalConfig entry named by a key (launchByKey).
 * initData resolves both paths into topicBean and vodIds, which later calls read. The topic's
 * style then drives both the grid column count in getLayoutManager and the card type in
 * parseListData, with -1 standing for no topic.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTopicMovieList extends SwipeListActivity {

    private ViewHolder viewHolder;
    /**
     * Id string sent as the vodIds request parameter; it stays null when no topic was resolved.
     */
    private String vodIds;
    /**
     * Overwritten in initData by the "topicName" extra and shown as the title in onListReady.
     */
    private String topicName = "";
    private ConfigIndexTopics topicsConfig;
    private ConfigIndexTopics.TopicListBean topicBean;
    /**
     * Config key from the intent; used only when no topic bean was passed.
     */
    private String configKey;

    /**
     * Passes the topic itself, so initData takes its ids directly and skips the config lookup.
     */
    public static void launch(Context context, ConfigIndexTopics.TopicListBean topic, String topicName){
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicList", topic);
        context.startActivity(intent);
    }

    /**
     * Passes only a config key and a name. The name must equal a topic name in that config,
     * otherwise no topic is resolved.
     */
    public static void launchByKey(Context context, String configKey, String topicName){
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", topicName);
        intent.putExtra("configKey", configKey);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        topicName = getIntent().getStringExtra("topicName");
        configKey = getIntent().getStringExtra("configKey");
        topicBean = (ConfigIndexTopics.TopicListBean) getIntent().getSerializableExtra("topicList");
        if (topicBean == null) {
            // A missing config yields null, and the loop below then finds no topic.
            topicsConfig = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);
            // The first topic whose name equals topicName wins, and later topics with the same
            // name are ignored. TextUtils.equals treats two nulls as equal, so a null topicName
            // matches a topic whose name is null.
            for (int i = 0; topicsConfig != null && i < topicsConfig.getTopicList().size(); i++) {
                if(TextUtils.equals(topicsConfig.getTopicList().get(i).getName(), topicName)){
                    vodIds = topicsConfig.getTopicList().get(i).getList();
                    topicBean = topicsConfig.getTopicList().get(i);
                    return;
                }
            }
        } else {
            vodIds = topicBean.getList();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_movie_list;
    }

    @Override
    public void onListReady() {
        viewHolder = new ViewHolder(this);
        viewHolder.titleView.setText(topicName);
        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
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
        return "api/v3/drama/list?brief=false";
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        int col = 3;
        // No topic maps to -1 and so to the default branch, where GCDefaultConst.isDoubleColumn
        // chooses between two and three columns. Styles 0, 3 and 5 give three columns and styles
        // 1, 2, 4 and 6 give two; for example, style 4 passes 2 to getSpanCount. Any other style
        // also falls to the default.
        switch (topicBean == null ? -1 : topicBean.getStyle()) {
            case 0:
            case 3:
            case 5:
                col = 3;
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                col = 2;
                break;
            default:
                col = GCDefaultConst.isDoubleColumn() ? 2 : 3;
                break;
        }
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().getSpanCount(col));
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Builds on whatever map the base class supplies, or a new one if it returns null, then
        // adds the vodIds entry. A null vodIds is put as a null value.
        Map<String, String> map = super.getRequestParams();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("vodIds", vodIds);
        return map;
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama drama = GsonHelper.getInstance().fromJson(data, RespDrama.class);
        // A null response, data object or list yields an empty list rather than null.
        if(drama != null && drama.getData() != null && drama.getData().getList() != null){
            for (int i = 0; i < drama.getData().getList().size(); i++) {
                // Styles 0, 3 and 5 map to 39, style 1 to 40, and styles 2, 4 and 6 to 41. Any
                // other value, including -1 for no topic, keeps 800. For example, style 2 gives
                // every card type 41.
                int type = 800;
                int style = topicBean == null ? -1 : topicBean.getStyle();
                if(style == 0) type = 39;
                if(style == 1) type = 40;
                if(style == 2) type = 41;
                if(style == 3) type = 39;
                if(style == 4) type = 41;
                if(style == 5) type = 39;
                if(style == 6) type = 41;
                itemDataList.add(new CardItemData(type, drama.getData().getList().get(i)));
            }
        }
        return itemDataList;
    }

    /**
     * Holds the header and list views found in the layout. Only titleView and backLayout are used
     * here.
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
