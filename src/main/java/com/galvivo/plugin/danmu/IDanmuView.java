package com.galvivo.plugin.danmu;

public interface IDanmuView {

    void start(long timeout);

    void resume();

    void pause();

    void stop();

    void destroy();

    /**
     * Takes an int, unlike the float DanmuConfig.alphaFactor.
     */
    void setAlpha(int factor);
}
