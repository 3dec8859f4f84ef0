/*
 * Shows the logged-in user's favorites in a grid that the base list fragment fills from one
 * request with no further pages, and lets the user enter an edit mode to select and delete
 * entries. Clicking the edit icon posts an EditEvent through EventBus rather than toggling
 * anything directly. onEditEvent, registered in onListReady, flips the shared editing flag, pushes
 * it into every item and opens or closes the drawer, whose listener then sets the list's bottom
 * margin and the edit icon state. Parsed items take the current editing flag, so a reload keeps
 * edit mode. Deletion sends a comma-joined list of favorite ids and reloads page 1 on success.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.event.EditEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFavorite extends BaseListFragment implements View.OnClickListener {

    private ViewHolder viewHolder;
    private Gson gson;
    /**
     * Edit-mode flag read by parsing, the drawer listener and the margin update; it starts false
     * and only onEditEvent changes it.
     */
    private boolean editing = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void onListReady() {
        viewHolder = new ViewHolder(getRootView());
        gson = GsonWrapper.getGson();

        // Registration happens here and is undone in onDestroy; without it the EditEvent posted by
        // the edit icon never reaches onEditEvent, so the icon would do nothing.
        EventBus.getDefault().register(this);

        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);

        // Shows an interstitial dialog each time the list becomes ready, passing an integer read
        // from resources through GlobalApp.
        AdvInterstitialDialog.show(getActivity(), GlobalApp.getInteger(R.integer.ad_interstitial_fav));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Favorites come back in a single response, so the list helper never asks for a second
        // page; deletion depends on reloading page 1 instead.
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/favorites/getFavorites";
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public List<CardItemData> parseListData(String body) {
        List<CardItemData> dataList = new ArrayList<>();

        // Returns an empty list, never null, when parsing yields null, the code isn't 200 or the
        // data is missing.
        RespFavorites result = gson.fromJson(body, RespFavorites.class);
        if (result == null || result.getCode() != 200 || result.getData() == null) {
            return dataList;
        }

        if (result.getData() == null) {
            return dataList;
        }

        for (int i = 0; i < result.getData().size(); i++) {
            // Each favorite is converted to a DramaBean; types 1 and 2 both get card type 11 and
            // every other type gets 12, e.g. a bean of type 3 becomes CardItemData(12, bean).
            DramaBean dramaBean = BirdFormatUtils.favoriteToDrama(result.getData().get(i));

            if (dramaBean.getType() == 1) {
                dataList.add(new CardItemData(11, dramaBean));
            } else if (dramaBean.getType() == 2) {
                dataList.add(new CardItemData(11, dramaBean));
            } else {
                dataList.add(new CardItemData(12, dramaBean));
            }
        }

        // New items copy the current edit flag, so a reload while editing, such as the one after a
        // delete, still comes back in edit mode.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setEditMode(editing);
        }

        return dataList;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Column count is taken from DeviceCompatHelper rather than fixed.
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }

        if (v.getId() == R.id.iv_edit) {
            // Edit toggling goes through EventBus, so the state change runs in onEditEvent on the
            // main thread; any other poster of EditEvent(0) toggles edit mode the same way.
            EventBus.getDefault().post(new EditEvent(0));
        }

        if (v.getId() == R.id.tv_btn_all) {
            // Select-all is a toggle kept in the button's selected state: each press flips it and
            // copies the new value to every item, so one press selects all, the next clears all,
            // and the label swaps to match.
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());

            for (int i = 0; i < getDataList().size(); i++) {
                getDataList().get(i).setSelected(viewHolder.selectAllButton.isSelected());
            }

            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            notifyDataChanged();
        }

        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onListReady; EventBus holds a reference to each
        // registered subscriber, so skipping this would keep delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
        if (event.type == 0) {
            // Each type-0 event flips the mode, so two posts in a row return to the starting
            // state; other event types are ignored.
            editing = !editing;

            for (int i = 0; i < getDataList().size(); i++) {
                getDataList().get(i).setEditMode(editing);
            }

            notifyDataChanged();

            // Passing drawerListener lets the margin and edit icon update when the drawer reports
            // that it has opened or closed.
            if (editing) {
                viewHolder.drawerView.open(drawerListener);
            } else {
                viewHolder.drawerView.close(drawerListener);
            }
        }
    }

    /**
     * Each callback checks editing before acting, so an opened callback that arrives after edit
     * mode was switched off again, or the reverse, leaves the margin and icon alone.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override public void onDrawerOpened(View drawerView) {
            if (editing) {
                updateBottomMargin();
                viewHolder.editButton.setSelected(true);
            }
        }

        @Override public void onDrawerClosed(View drawerView) {
            if (!editing) {
                updateBottomMargin();
                viewHolder.editButton.setSelected(false);
            }
        }
    };

    public void updateBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
        // While editing, the bottom margin is the favorite_margin_bottom dimension minus dp * 10,
        // cast to int after the subtraction, e.g. 60.7 - 10.0 gives 50; outside edit mode it goes
        // back to 0.
        layoutParams.bottomMargin = editing ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - dp * 10 : 0;
        viewHolder.stateLayout.setLayoutParams(layoutParams);
    }

    /**
     * Users who aren't logged in are sent to the login screen instead, and the fragment is hosted
     * in CommonFragmentActivity only when a login exists.
     */
    public static void open(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.startLogin(context);
            return;
        }

        CommonFragmentActivity.start(context, FragmentFavorite.class);
    }

    private void deleteSelected() {
        // Loading is shown before the request; onFailure returns to content, while success keeps
        // loading and starts a page-1 reload.
        viewHolder.stateLayout.showLoading();

        String selectStr = "";
        // Builds a comma-separated id list from the selected items, e.g. favoriteIds 4 and 9
        // selected at indices 0 and 2 of three items give "4,9"; with nothing selected an empty
        // string is sent. The cast relies on parseListData wrapping every item's data as a
        // DramaBean.
        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).isSelected()) {
                selectStr = selectStr + ((DramaBean) getDataList().get(i).getData()).getFavoriteId();

                if (i != getDataList().size() - 1) {
                    selectStr = selectStr + ",";
                }
            }
        }

        BirdApiService.getDataApi()
                .deleteFavorites(selectStr)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult>() {
                    @Override
                    public boolean onFailure(Throwable error) {
                        // Returning to content on failure puts the list back on screen; the
                        // superclass result is passed through unchanged.
                        viewHolder.stateLayout.showContent();
                        return super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(BaseResult result) throws Throwable {
                        viewHolder.stateLayout.showLoading();
                        // reload from the first page
                        listHelper.loadPage(1, true);
                    }
                });
    }

    /**
     * Caches the views of activity_favorite once in onListReady, so the handlers don't look them
     * up again.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        ImageView editButton;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;

        ViewHolder(View rootView) {
            backLayout = rootView.findViewById(R.id.layout_back);
            editButton = rootView.findViewById(R.id.iv_edit);
            titleLayout = rootView.findViewById(R.id.layout_title);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            stateLayout = rootView.findViewById(R.id.layout_state);
            selectAllButton = rootView.findViewById(R.id.tv_btn_all);
            deleteButton = rootView.findViewById(R.id.tv_btn_delete);
            drawerView = rootView.findViewById(R.id.drawer_view);
        }
    }
}
