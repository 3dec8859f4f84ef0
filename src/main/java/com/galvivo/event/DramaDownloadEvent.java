package com.galvivo.event;

/**
 * Asks the detail player to download the video it is playing.
 */
public class DramaDownloadEvent {
}
