package com.galvivo.download.xdown;

/**
 * A download task kept by {@link XDownloadTaskPool} under its task key.
 */
public interface XDownloadTaskInterface {
}
