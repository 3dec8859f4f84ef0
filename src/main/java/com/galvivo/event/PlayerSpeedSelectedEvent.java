package com.galvivo.event;

/**
 * A play speed was chosen in the speed menu (1.0f is normal speed).
 */
public class PlayerSpeedSelectedEvent {
    /**
     * This is a multiplier of normal speed, so 2.0f plays twice as fast.
     */
    public float speed;

    public PlayerSpeedSelectedEvent(float speed) {
        this.speed = speed;
    }
}
