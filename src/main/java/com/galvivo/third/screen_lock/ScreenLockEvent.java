package com.galvivo.third.screen_lock;

/**
 * Posted on the EventBus by the screen lock: type {@link #TYPE_BATTERY} carries the battery's
 * state; 3 is sent when the lock is slid away, 5 when the lock screen is to close.
 */
public class ScreenLockEvent {

    /**
     * The only named type. Types 3 and 5 are used as bare numbers, so a new type must avoid 1, 3
     * and 5.
     */
    public static final int TYPE_BATTERY = 1;

    public int type;
    /** Charge, 0 to 1. */
    public float batteryProgress;
    /** One of BatteryManager.BATTERY_STATUS_ values. */
    public int batteryStatus;
    /** The charge as text, e.g. "80%". */
    public String batteryText;

    public ScreenLockEvent(int type) {
        this.type = type;
    }
}
