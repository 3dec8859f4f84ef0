package com.galvivo.plugin.thunder;

/**
 * A parsed torrent: its files.
 */
public class TorrentInfo {
    /**
     * Can be null, as containsMedia checks, so treat null as a torrent with no files.
     */
    public TorrentSubInfo[] subInfos;
}
