package com.galvivo.adv.utils;

import android.content.Context;

import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.utils.SchemaCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens what a clicked ad points at and tells the app about the click.
 */
public class AdvSchemaCenter {

    /**
     * Told of every ad click (the app completes its click task with it).
     */
    public interface OnAdvSchemeJumpListener {
        void onAdvClicked(AdvItemModel item);
    }

    private static OnAdvSchemeJumpListener jumpListener;

    public static void setOnAdvSchemeJumpListener(OnAdvSchemeJumpListener listener) {
        jumpListener = listener;
    }

    /**
     * A download ad (type 1) asks the screen on top to download its app through a
     * {@link DownloadEvent}; any other ad opens its link.
     */
    public static void jump(Context context, AdvItemModel item) {
        // A download ad opens nothing here; whoever handles the DownloadEvent on the bus does the
        // download.
        if (item.getAdType() == 1) {
            EventBus.getDefault().post(new DownloadEvent(item.getAdUrl(), item.getAdTitle()));
        } else {
            SchemaCenter.openLink(context, item.getAdUrl());
        }
        // Runs after either kind is opened; with no listener set, only the jump happens.
        if (jumpListener != null) {
            jumpListener.onAdvClicked(item);
        }
    }
}
