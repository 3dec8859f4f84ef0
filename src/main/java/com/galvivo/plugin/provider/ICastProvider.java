package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;

/**
 * Casting (DLNA) to a renderer on the local network.
 */
public interface ICastProvider extends IComponentProvider {

    /**
     * The port of the local media server that renderers fetch local files from.
     */
    void setPort(int port);

    /**
     * Plays url with the given title on the chosen renderer; callback may be null.
     */
    void play(String url, String title, ICastCallback callback);

    /**
     * Seeks the renderer to position (ms); callback may be null.
     */
    void seek(long position, ICastCallback callback);
}
