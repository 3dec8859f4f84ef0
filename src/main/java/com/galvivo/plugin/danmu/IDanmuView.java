package com.galvivo.plugin.danmu;

public interface IDanmuView {

    void start(long timeout);

    void resume();

    void pause();

    void stop();

    /**
     * Moves the danmu timeline to position (ms).
     */
    void seekTo(long position);

    void destroy();

    /**
     * Takes an int, unlike the float DanmuConfig.alphaFactor.
     */
    void setAlpha(int factor);
}
