/*
 * Runs a feed of randomly ordered dramas in which one shared ListFloatVideoFragment plays the
 * tapped card inline; onListReady places that player into layout_float_player. Card action 1001
 * plays inline and 1002 opens the full detail screen. Both go through switchPlayItem, which closes
 * the global float player and defers the work to handleItemAction by posting it on the player
 * view. Inline play moves the player onto the card, loads the cover thumbnail, starts playback and
 * resets the danmu config for the new drama. Hiding and showing the tab turn playback off and on.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.event.TabEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentListPlayer extends BaseListFragment implements ITabFragment {

    private ListFloatVideoFragment playerFragment;

    private FrameLayout floatDetailLayout;
    private FragmentManager fragmentManager;


    /**
     * Uses the container's first child as the cover, which then must be an ImageView. An empty
     * container gets a new center-cropped ImageView that fills it, since -1 is MATCH_PARENT. The
     * container itself must be a ViewGroup.
     */
    private ImageView getCoverImageView(View anchorContainer) {
        if (anchorContainer == null) {
            return null;
        } else {
            ViewGroup group = (ViewGroup) anchorContainer;
            if (group.getChildCount() > 0) {
                return (ImageView) group.getChildAt(0);
            } else {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                group.addView(iv, new FrameLayout.LayoutParams(-1, -1));
                return iv;
            }
        }
    }

    private void handleItemAction(boolean isFull, DramaBean itemData, AbsCardItemView anchorContainer) {
        if (!isFull) {
            //半屏播放
            playerFragment.setAnchorView(anchorContainer);
            //如果是同一个Item，则不动作
            if (playerFragment.getCurrentData() == itemData) return;

            // The sameness check above compares references, so an equal but separate bean still
            // reaches this point and restarts playback.
            playerFragment.setCurrentData(itemData);
            //update thumbnail
            if (playerFragment.getCoverContainer() != null) {
                ImageView ivThumb = getCoverImageView(playerFragment.getCoverContainer());
                if (ivThumb != null) {
                    // itemData must carry a cover image; color_black is passed as the fallback for
                    // the thumbnail.
                    BirdImageLoader.loadImageWithFallback(ivThumb, itemData.getCoverImage().getThumbnailPath(),
                            R.color.color_black);
                }
            }
            playerFragment.startPlay(null);

            updateDanmuConfig(itemData);

        } else {
            // Inline playback stops before the detail screen opens for this drama id.
            playerFragment.stopPlay();
            PlayDetailActvity.startPlayer(getActivity(), itemData.getId());
        }
    }

    private void switchPlayItem(AbsCardItemView anchorContainer, DramaBean itemData, boolean isFull) {
        // Any global floating player is closed first. The action is then posted to the player
        // view, so it runs on a later pass of the message queue; getPlayerView must be non-null by
        // then.
        FloatPlayerHandler.getInstance().close();

        playerFragment.getPlayerView().post(() -> handleItemAction(isFull, itemData, anchorContainer));
    }

    //更新弹幕配置和数据源。
    private void updateDanmuConfig(DramaBean dramaBean) {
        IDanmuManagerProvider managerProvider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        // An item with an empty video list leaves the config alone too.
        if (managerProvider != null && dramaBean.getVideos() != null && !dramaBean.getVideos().isEmpty()) {
            //合集ID
            DanmuConfig config = managerProvider.getConfig();
            // The config takes the first video's drama id and title, and then clear and a seek to
            // 0 restart the danmu for the new drama.
            config.dramaId = dramaBean.getVideos().get(0).getDramaId();
            config.videoTitle = dramaBean.getVideos().get(0).getTitle();

            managerProvider.clear();
            if (managerProvider.getDanmuView() != null) {
                managerProvider.getDanmuView().seekTo(0);
            }
        }
    }


    @Override
    public void onLoadError(int requestTag, Throwable error) {
        // Each failed load shows the error state, whatever the request tag.
        listHolder.stateLayout.showError();
    }

    @Override
    public void onListReady() {
        playerFragment = new ListFloatVideoFragment();
        fragmentManager = getChildFragmentManager();
        // commit is asynchronous, so the player fragment's views may not exist yet when this
        // returns. floatDetailLayout is null if the activity has no float_detail view.
        fragmentManager.beginTransaction()
                .replace(R.id.layout_float_player, playerFragment)
                .commit();

        floatDetailLayout = getActivity().findViewById(R.id.float_detail);
    }


    @Override
    public void onHide() {
        super.onHide();
        // This is guarded because playerFragment stays null until onListReady runs.
        if (playerFragment != null) {
            playerFragment.setPlayEnabled(false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (playerFragment != null) {
            playerFragment.setPlayEnabled(true);
        }

    }


    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> cardItemList = new ArrayList<>();
        RespDrama respDrama = GsonHelper.getInstance().fromJson(response, RespDrama.class);
        if (respDrama != null
                && respDrama.getData() != null) {
            for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                // Each list entry becomes a card of type 30, built by the factory that
                // getCardFactory returns.
                CardItemData item = new CardItemData(30, respDrama.getData().getList().get(i));
                cardItemList.add(item);
            }
        }
        return cardItemList;
    }


    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }


    @Override
    public Map<String, String> getHeaderParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Cache-Control", "max-age=" + BirdFormatUtils.noCacheHeaders());
        return map;
    }

    @Override
    public void onCardItemAction(int actionId, Object data, AbsCardItemView anchor) {
        // data must be a DramaBean for both actions, or the cast throws; other action ids are
        // ignored.
        if (actionId == 1001) {
            //切换视频到上层view
            switchPlayItem(anchor, (DramaBean) data, false);
        }

        if (actionId == 1002) {
            switchPlayItem(anchor, (DramaBean) data, true);
        }


    }

    @Override
    public boolean onBackPressed() {
        // Assumes onListReady has run; before that playerFragment is null.
        return playerFragment.onBackPressed();
    }

    @Override
    public void onTabEvent(TabEvent event) {

    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, TabHelper.getBottomBarHeight(getActivity()));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_player;
    }

    @Override
    public int getLoadMoreLastCount() {
        return 5;
    }

    @Override
    public String getRequestUrl() {
        // The page, randomness and brief flags are fixed in the path itself.
        return "api/v3/drama/list?page=1&randomEnable=true&brief=false";
    }
}
