/*
 * Carries a selected position and stamps the event with its creation time in epoch milliseconds.
 */
package com.galvivo.event;

/**
 * 自动关闭界面选中
 *
 */
public class AutoCloseSelectedEvent {
    public int position;
    public long createdTime;
    public AutoCloseSelectedEvent(int position) {
        this.position = position;
        this.createdTime = System.currentTimeMillis();
    }
}
