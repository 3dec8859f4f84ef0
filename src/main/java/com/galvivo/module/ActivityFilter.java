package com.galvivo.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.SwipeFragmentActivity;

import java.util.HashMap;

/**
 * The filter screen opened from the feed: a FragmentFilter under a title, started with the
 * parameters that narrow its list (searchTag, searchActor, vodLock ...). An orderBy or typeId
 * among them is shown as the selected order or type of the filter menus. The type names what
 * opened it: 2 the VIP list, 3 a tag, 4 an actor, 5 a ranking; the tag or actor is the title.
 */
public class ActivityFilter extends SwipeFragmentActivity {

    /**
     * params must be a HashMap because it travels as a Serializable extra.
     */
    public static void start(Context context, int type, HashMap<String, String> params) {
        Intent intent = new Intent(context, ActivityFilter.class);
        intent.putExtra("type", type);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("type", 0);
        // This unchecked cast relies on start having put a HashMap of strings.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        if (params == null) {
            params = new HashMap<>();
        }
        TextView titleView = findViewById(R.id.tv_title);
        // For types 3 and 4 the title is null when the searchTag or searchActor parameter is
        // missing.
        titleView.setText(getTitle(type, params));
        findViewById(R.id.layout_back).setOnClickListener(v -> finish());
        // After a restore the fragment manager re-adds the saved fragment, so adding another here
        // would stack two.
        if (savedInstanceState != null) {
            return;
        }
        FragmentFilter fragment = new FragmentFilter();
        fragment.setBaseParams(params);
        // Only non-empty values preselect a menu entry; orderBy and typeId are set independently.
        if (!TextUtils.isEmpty(params.get("orderBy"))) {
            fragment.setSelectedOrder2(params.get("orderBy"));
        }
        if (!TextUtils.isEmpty(params.get("typeId"))) {
            fragment.setSelectedCategory2(params.get("typeId"));
        }
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commit();
    }

    private String getTitle(int type, HashMap<String, String> params) {
        switch (type) {
            case 2:
                return getString(R.string.feed_filter_title_vip);
            case 3:
                return params.get("searchTag");
            case 4:
                return params.get("searchActor");
            case 5:
                return getString(R.string.feed_filter_title_hits);
            default:
                return getString(R.string.feed_filter_title);
        }
    }
}
