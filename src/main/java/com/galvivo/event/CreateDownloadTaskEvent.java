package com.galvivo.event;

/**
 * A download task was queued, so the download lists reload.
 */
public class CreateDownloadTaskEvent {
}
