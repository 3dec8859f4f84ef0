package com.galvivo.module.download;

/**
 * A screen listing BT download tasks, registered with {@link ThunderObserver} together with its
 * list helper.
 */
public interface IDownloadInterface {
}
