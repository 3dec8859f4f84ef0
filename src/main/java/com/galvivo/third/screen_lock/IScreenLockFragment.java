package com.galvivo.third.screen_lock;

/**
 * The screen showing the lock; the lock's bottom bar starts the phone or camera only while it
 * has one.
 */
public interface IScreenLockFragment {
}
