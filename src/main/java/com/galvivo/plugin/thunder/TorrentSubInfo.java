package com.galvivo.plugin.thunder;

/**
 * One file inside a torrent.
 */
public class TorrentSubInfo {
    /**
     * The file's name (path inside the torrent).
     */
    public String name;
    /**
     * The file's index inside the torrent.
     */
    public int index;
}
