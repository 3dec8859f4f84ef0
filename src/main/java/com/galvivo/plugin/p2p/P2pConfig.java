package com.galvivo.plugin.p2p;

/**
 * Ports the P2P engine listens on, set at startup from the global config.
 */
public class P2pConfig {
    /**
     * A short holds ports as positive values only up to 32767.
     */
    public static short firstPort;
    public static short secondPort;
    public static short thirdPort;
}
