package com.galvivo.player;

/**
 * Posted on the EventBus when a video goes to or leaves the floating player; the main tab screen
 * hears it.
 */
public class FloatPlayEvent {
}
