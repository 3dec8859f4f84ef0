package com.galvivo.player.float_video;

import com.galvivo.player.FloatPlayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide floating player: closing it tells the main tab screen, which hosts it, by a
 * {@link FloatPlayEvent}, so it never plays beside another player.
 */
public class FloatPlayerHandler {

    private static FloatPlayerHandler instance;

    private FloatPlayerHandler() {
    }

    /**
     * Synchronized, so two threads never make two instances.
     */
    public static synchronized FloatPlayerHandler getInstance() {
        if (instance == null) {
            instance = new FloatPlayerHandler();
        }
        return instance;
    }

    public void close() {
        // Only posts the event; the main tab screen that hosts the player does the closing.
        EventBus.getDefault().post(new FloatPlayEvent());
    }
}
