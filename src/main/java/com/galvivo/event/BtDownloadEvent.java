package com.galvivo.event;

/**
 * A BT download was started, so the download list reloads its tasks.
 */
public class BtDownloadEvent {
}
