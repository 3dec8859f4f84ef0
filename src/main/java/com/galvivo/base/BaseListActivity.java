/*
 * Base activity for paged lists: after BaseActivity sets the content view, initViews finds a
 * RecyclerView, a SwipeRefreshLayout and a StatefulLayout and hands them to BaseListHelper
 * together with this activity, which supplies request settings through IBaseListInterface. The
 * defaults here ask for network requests with page and pagesize parameters, 12 items per page,
 * refresh, load-more and cache on, no loading on entry and a vertical linear list; subclasses
 * override what differs. onDestroy releases the helper.
 */
package com.galvivo.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.views.StatefulLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseListActivity extends BaseActivity implements IBaseListInterface {
    //viewholder
    public static class ViewHolder {
        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public StatefulLayout statefulLayout;
        ViewHolder(Activity activity) {
            // A view with one of these ids but another type makes the cast throw
            // ClassCastException; a missing id leaves the field null.
            this.recyclerView = (RecyclerView)activity.findViewById(R.id.K);
            this.refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.D);
            this.statefulLayout = (StatefulLayout) activity.findViewById(R.id.G);
        }
    }

    protected ViewHolder viewHolder;
    protected BaseListHelper listHelper;

    @Override
    public Map<String, String> getHeaderParams() {
        // A new empty map on each call, so callers may add to it without affecting later calls.
        return new HashMap<>();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public String[] getPageParamsNames() {
        // Parameter names for the page index and the page size, in that order.
        return new String[]{"page", "pagesize"};
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    @Override
    protected void onDestroy() {
        // listHelper is null if initViews never ran, so the check avoids a crash when the activity
        // is destroyed early.
        if(listHelper != null) {
            listHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        //将这些挂载到listhelper上面
        this.listHelper = new BaseListHelper(this, viewHolder.recyclerView, viewHolder.refreshLayout, viewHolder.statefulLayout);
        this.listHelper.init();
        // Called after the helper's init so subclasses can already use listHelper there.
        onListReady();
    }

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void onCardItemAction(int position, Object model, AbsCardItemView view) {

    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onLoadError(int page, Throwable error) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public int getLoadMoreLastCount() {
        return -1;
    }

    /**
     * 返回页面的大小
     */
    @Override
    public int getPageSize() {
        return 12;
    }

    /**
     * 进入页面是否要立即加载
     */
    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }
}
