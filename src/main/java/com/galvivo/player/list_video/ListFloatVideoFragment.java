package com.galvivo.player.list_video;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvivo.net.data.DramaBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.OnPlayerListener;

/**
 * The player of a list that plays an item's video in place: a layer over the list holding one
 * player, laid over the item (its {@link IListFloatItemInterface#getFloatAnchorView()}) that
 * plays, with a cover shown until the video starts.
 */
public class ListFloatVideoFragment extends Fragment {

    private FrameLayout layer;
    private FrameLayout playerHolder;
    private FrameLayout coverContainer;
    private BaseVideoPlayerView playerView;
    private View anchorView;
    private DramaBean currentData;
    private boolean playEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layer = new FrameLayout(requireContext());
        playerHolder = new FrameLayout(requireContext());
        // Hidden until startPlay places it.
        playerHolder.setVisibility(View.GONE);
        playerView = new BaseVideoPlayerView(requireContext());
        playerHolder.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
        coverContainer = new FrameLayout(requireContext());
        // Added after the player, so the cover draws above it until the video starts.
        playerHolder.addView(coverContainer, new FrameLayout.LayoutParams(-1, -1));
        // Zero size until startPlay gives it the anchor's size and place.
        layer.addView(playerHolder, new FrameLayout.LayoutParams(0, 0));
        playerView.setPlayerListener(new OnPlayerListener() {
            @Override
            public void onStart(String url) {
                // Hides the cover on the first start, so it covers the loading time.
                coverContainer.setVisibility(View.GONE);
            }
        });
        return layer;
    }

    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }

    /** The group the item's cover is shown in while its video loads. */
    public ViewGroup getCoverContainer() {
        return coverContainer;
    }

    public DramaBean getCurrentData() {
        return currentData;
    }

    public void setCurrentData(DramaBean data) {
        currentData = data;
    }

    /**
     * The item to play over: the player is laid over its anchor view.
     */
    public void setAnchorView(View item) {
        // A view that is no item is used as its own anchor.
        anchorView = item instanceof IListFloatItemInterface ? ((IListFloatItemInterface) item).getFloatAnchorView() : item;
    }

    /**
     * Plays uri over the anchor item; a null uri plays the item's own video. Nothing plays while
     * playing is turned off or without a video.
     */
    public void startPlay(Uri uri) {
        // layer is null until onCreateView has run.
        if (!playEnabled || anchorView == null || layer == null) {
            return;
        }
        if (uri == null) {
            View item = anchorView;
            // Walks up from the anchor to the nearest item, because the anchor may be a child of
            // the item.
            while (item != null && !(item instanceof IListFloatItemInterface)) {
                item = item.getParent() instanceof View ? (View) item.getParent() : null;
            }
            uri = item == null ? null : ((IListFloatItemInterface) item).getFloatPlayUri();
        }
        if (uri == null) {
            return;
        }
        // Both positions are in window coordinates, so their difference places the holder over the
        // anchor in the layer. For example, an anchor at y 500 with the layer at y 200 gives a top
        // margin of 300.
        int[] anchorAt = new int[2];
        int[] layerAt = new int[2];
        anchorView.getLocationInWindow(anchorAt);
        layer.getLocationInWindow(layerAt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchorView.getWidth(), anchorView.getHeight());
        params.leftMargin = anchorAt[0] - layerAt[0];
        params.topMargin = anchorAt[1] - layerAt[1];
        playerHolder.setLayoutParams(params);
        playerHolder.setVisibility(View.VISIBLE);
        // The cover shows again for each new video until it starts.
        coverContainer.setVisibility(View.VISIBLE);
        playerView.play(uri.toString());
    }

    /** Stops the video and hides the player. */
    public void stopPlay() {
        if (playerView != null) {
            playerView.stop();
            playerHolder.setVisibility(View.GONE);
        }
        // Cleared even when the view does not exist.
        currentData = null;
    }

    /**
     * Turns playing on or off (the list's tab shown or hidden): off pauses the video, on goes on
     * with it.
     */
    public void setPlayEnabled(boolean enabled) {
        // Stored even before the view exists, so a later startPlay still obeys it.
        playEnabled = enabled;
        if (playerView == null) {
            return;
        }
        if (enabled) {
            playerView.resume();
        } else {
            playerView.pause();
        }
    }

    /**
     * Back closes a playing video first.
     */
    public boolean onBackPressed() {
        // The holder is visible only after startPlay and before stopPlay.
        if (playerHolder != null && playerHolder.getVisibility() == View.VISIBLE) {
            stopPlay();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Releases the player when the view is torn down.
        playerView.destroy();
        super.onDestroyView();
    }
}
