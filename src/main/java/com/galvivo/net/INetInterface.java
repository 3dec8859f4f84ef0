package com.galvivo.net;

/**
 * What the network layer asks of the Application: the channel the app was shipped through, sent
 * with requests and links.
 */
public interface INetInterface {

    String getChannelName();
}
