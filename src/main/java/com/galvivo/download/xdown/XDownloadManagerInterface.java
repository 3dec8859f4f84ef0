package com.galvivo.download.xdown;

/**
 * The manager that {@link XDownloadTaskPool} reports download and group changes to.
 */
public interface XDownloadManagerInterface {
}
