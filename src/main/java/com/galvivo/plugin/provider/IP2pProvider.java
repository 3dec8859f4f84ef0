/*
 * Component provider for a peer-to-peer service: stream urls for files, url resolution, a local
 * address, adding peers, sending data and shutting down.
 */
package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;

public interface IP2pProvider extends IComponentProvider {

    String getStreamUrl(String fileName);

    String getLocalAddress();

    String resolveUrl(String url);

    void addPeer(String peer);

    void sendData(String data);

    void shutdown();
}
