package com.galvivo.utils;

/**
 * A view or card that can reload its content when its page refreshes.
 */
public interface IRefreshInterface {
    /**
     * Called when the page refreshes; the implementer reloads its own content.
     */
    void onRefresh();
}
