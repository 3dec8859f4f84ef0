/*
 * Shows dramas as a swipeable card deck. setupRecycler wires RecyclerAdapter,
 * CardItemTouchHelperCallback, ItemTouchHelper and CardLayoutManager around the cardItems list,
 * and loadData fills that list from the random-drama API. Swipe callbacks fade the dragged card,
 * preload cover thumbnails of later cards and refill the deck at seven items. updateBackground
 * tints colorfulView from the first card's cover. Tab events and the next button move the deck
 * through hint swipes. initData must run first, because the other methods mostly reach views
 * through viewHolder.
 */
package com.galvivo.module;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.event.TabEvent;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.views.ImageColorDrawableView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.core.CardItemTouchHelperCallback;
import com.galvivo.views.core.CardLayoutManager;
import com.galvivo.views.core.OnSwipeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 影片卡片滑动页
 *
 */
public class FragmentPlanet extends BaseFragment implements View.OnClickListener, OnSwipeListener, ITabFragment {

    /**
     * Built in initData from the root view and null until then.
     */
    private ViewHolder viewHolder;

    /**
     * Created with the fragment so that setupRecycler can hand it to the touch callback; its card
     * factory is set there.
     */
    private RecyclerAdapter adapter = new RecyclerAdapter();
    /**
     * Also holds cardItems and reports swipe progress and completion back to this fragment;
     * onTabEvent and the next button use it to play hint swipes.
     */
    private CardItemTouchHelperCallback touchCallback;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Its topView field is read by onClick to find the card that is currently on top.
     */
    private CardLayoutManager layoutManager;

    /**
     * Page counter used only by loadPage: on success, page 1 clears the list first, and each
     * non-empty response advances the counter by one.
     */
    private int page = 1;

    /**
     * The deck's backing list, passed to the touch callback in setupRecycler and to the adapter
     * after each load; loads append to it.
     */
    private List<CardItemData> cardItems = new ArrayList<>();

    /**
     * Set to true while a drag reports progress and reset to false once the swipe completes.
     */
    private boolean isSwiping = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_planet;
    }

    /**
     * Tints the backdrop from the first item's cover thumbnail and does nothing when the list is
     * empty or that drama has no cover. The cast assumes each item's data is a DramaBean, which
     * holds for the items built by loadData and loadPage.
     */
    private void updateBackground() {
        if (cardItems == null || cardItems.isEmpty()) {
            return;
        }

        DramaBean drama = (DramaBean) cardItems.get(0).getData();
        if (drama.getCoverImage() == null) {
            return;
        }

        viewHolder.colorfulView.loadGradient(drama.getCoverImage().getThumbnailPath());
    }


    /**
     * Order matters: the callback needs the adapter and the list, ItemTouchHelper wraps the
     * callback, and CardLayoutManager receives both the RecyclerView and the helper before the
     * helper is attached and the adapter is set.
     */
    private void setupRecycler() {
        adapter.setCardFactory(CardFactoryImpl.getInstance());

        touchCallback = new CardItemTouchHelperCallback(adapter, cardItems);
        touchCallback.setOnSwipeListener(FragmentPlanet.this);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        layoutManager = new CardLayoutManager(viewHolder.recyclerView, itemTouchHelper);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        itemTouchHelper.attachToRecyclerView(viewHolder.recyclerView);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        viewHolder = new ViewHolder(getRootView());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleLayout.getLayoutParams();
        // Pushes the title bar below the status bar by the status bar's height in pixels.
        layoutParams.topMargin = SystemProperty.getStatusBarHeight(GlobalApp.getAppContext());
        // Inside a SwipeFragmentActivity the swipe-back gesture is turned off, so horizontal drags
        // are left to the card deck.
        if (getActivity() instanceof SwipeFragmentActivity) {
            ((SwipeFragmentActivity) getActivity()).setSwipeBackEnabled(false);
        }

        viewHolder.titleLayout.setLayoutParams(layoutParams);
        viewHolder.shareView.setOnClickListener(this);
        viewHolder.nextButton.setOnClickListener(this);

        // The recycler is wired before the first load so that the result can go straight to the
        // adapter; this first load shows the loading state.
        setupRecycler();
        loadData(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, Object t, int direction) {
        // Restores the full opacity that onSwipeProgress lowered during the drag, since the item
        // view can be reused.
        holder.itemView.setAlpha(1f);
        isSwiping = false;
        CardItemData item = (CardItemData) t;
        // Refill point: only when the list holds exactly 7 items at this moment, 30 more random
        // dramas are requested without the loading screen. If the size passes 7 without landing on
        // it, no refill happens.
        if (cardItems.size() == 7) {
            loadData(false);
        }
        DLog.d("onSwiped mData.size()=" + cardItems.size());
        // When no cards are left, the state layout switches to its empty view.
        if (cardItems.isEmpty()) {
            viewHolder.stateLayout.showEmpty();
        }
        // 预加载剩余卡片的封面
        int pos = holder.getPosition();
        // Starts at the swiped holder's position and warms the image cache for each later card
        // that has a cover. For example, position 3 in a list of 10 preloads items 3 through 9.
        for (int i = pos; i < cardItems.size(); i++) {
            DramaBean drama = (DramaBean) cardItems.get(i).getData();
            if (drama.getCoverImage() != null) {
                ImageLoader.getInstance().preload(getContext(), drama.getCoverImage().getThumbnailPath());
            }
        }

        // Retints after the swipe so the background follows the current first item.
        updateBackground();
    }

    /**
     * Requests 30 random dramas and appends them to cardItems, so a refill keeps the cards already
     * in the deck. On failure the error view is shown with a retry that reloads behind the loading
     * screen.
     */
    public void loadData(final boolean showLoading) {
        if (showLoading) {
            viewHolder.stateLayout.showLoading();
        }

        BirdApiService.getDataApi()
                .getRandomDramaList(30)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<RespDrama>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        viewHolder.stateLayout.showError(v -> retry(v));
                        return false;
                    }

                    private void retry(View v) {
                        loadData(true);
                    }

                    @Override
                    public void onSuccess(RespDrama resp) {
                        viewHolder.stateLayout.showContent();
                        for (int i = 0; i < resp.getData().getList().size(); i++) {
                            // Each drama becomes a card of view type 700. Its position is its
                            // index within this response only, so a second batch of 30 is numbered
                            // 0 to 29 again.
                            CardItemData data = new CardItemData(700, resp.getData().getList().get(i));
                            data.position = i;
                            cardItems.add(data);
                        }

                        // An empty response leaves the adapter as it was, although the content
                        // view is still shown.
                        if (!resp.getData().getList().isEmpty()) {
                            adapter.setData(cardItems);
                        }

                        updateBackground();
                    }

                });

    }

    @Override
    public void onAllSwiped() {
        // Rebinds the adapter so the deck redraws from whatever cardItems holds now.
        viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Paged variant of loadData that calls getDramaList with page and pagesize 30. The request
     * sends startPage, while the page field only decides whether to clear the list and advances on
     * non-empty results. A retry after failure reloads from the page field.
     */
    public void loadPage(final boolean showLoading, int startPage) {
        if (showLoading) {
            viewHolder.stateLayout.showLoading();
        }

        HashMap map = new HashMap<>();
        map.put("page", startPage);
        map.put("pagesize", 30);
        DLog.d("startPage=" + startPage);
        BirdApiService.getDataApi()
                .getDramaList(map, new HashMap<>())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<RespDrama>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        viewHolder.stateLayout.showError(v -> retry(v));
                        return false;
                    }

                    private void retry(View v) {
                        loadPage(true, page);
                    }

                    @Override
                    public void onSuccess(RespDrama resp) {
                        viewHolder.stateLayout.showContent();
                        if (cardItems == null) {
                            cardItems = new ArrayList<>();
                        }
                        // While the counter is still 1 the list is emptied first, so the first
                        // page replaces the deck and later pages append to it.
                        if (page == 1) {
                            cardItems.clear();
                        }

                        if (resp.getData().getList().size() > 0) {
                            page++;
                        }

                        for (int i = 0; i < resp.getData().getList().size(); i++) {
                            CardItemData data = new CardItemData(700, resp.getData().getList().get(i));
                            data.position = i;
                            cardItems.add(data);
                        }

                        if (!resp.getData().getList().isEmpty()) {
                            adapter.setData(cardItems);
                        }
                    }


                });
    }

    @Override
    public void onSwipeProgress(RecyclerView.ViewHolder holder, float progress, int direction) {
        // Fades the dragged card by up to 20%: progress 0.5 gives alpha 0.9 and a full swipe gives
        // 0.8. The absolute value treats both directions alike.
        holder.itemView.setAlpha(1 - Math.abs(progress) * 0.2f);
        isSwiping = true;
    }


    @Override
    public void onTabEvent(TabEvent event) {
        // Event types 3 and 4 play the left hint swipe and types 2 and 5 the right one; any other
        // type is ignored.
        if (event.type == 3) {
            touchCallback.hintSwipeLeft(viewHolder.recyclerView);
        }
        if (event.type == 2) {
            touchCallback.hintSwipeRight(viewHolder.recyclerView);
        }
        if (event.type == 5) {
            touchCallback.hintSwipeRight(viewHolder.recyclerView);
        }
        if (event.type == 4) {
            touchCallback.hintSwipeLeft(viewHolder.recyclerView);
        }

    }

    @Override
    public void onUserEvent(UserEvent event) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Reads the drama bound to the top card. The cast assumes the top view is a
        // PlanetMovie2CardImpl, and nothing happens when there is no top view.
        if (v.getId() == R.id.iv_share) {
            if (layoutManager.topView != null) {
                DramaBean param = ((PlanetMovie2CardImpl) layoutManager.topView).drama;
            }
        }
        // The next button plays the same right hint swipe as tab events 2 and 5.
        if (v.getId() == R.id.btn_next) {
            touchCallback.hintSwipeRight(viewHolder.recyclerView);
        }
    }

    /**
     * Looks up each child view once by id from the fragment's root.
     */
    class ViewHolder {
        ImageView shareView;
        RelativeLayout titleLayout;
        RecyclerView recyclerView;
        StatefulLayout stateLayout;
        Button nextButton;
        ImageColorDrawableView colorfulView;

        ViewHolder(View root) {
            shareView = (ImageView) root.findViewById(R.id.iv_share);
            titleLayout = (RelativeLayout) root.findViewById(R.id.layout_title);
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
            nextButton = (Button) root.findViewById(R.id.btn_next);
            colorfulView = (ImageColorDrawableView) root.findViewById(R.id.colorful_view);
        }

    }


}
