package com.galvivo.danmu.contract;

/**
 * Loads the danmu of the playing episode, shows them as the play position moves and sends new
 * ones. Positions and times are seconds of the video.
 */
public interface IDanmuPresenter {

    /**
     * The play position moved to progress: shows the danmu of that second.
     */
    void onProgress(long progress);

    /**
     * Loads the danmu of the episode in the provider's config from progress on.
     */
    void request(long progress);

    void pause();

    void resume();

    /**
     * Clears the danmu held and shown (another episode follows).
     */
    void stop();

    void destroy();

    /**
     * Whether danmu are shown.
     */
    boolean getSwitch();

    /**
     * DanmuManagerProvider calls this on each switch change once its layer exists, and with false
     * at creation while its switch is off.
     */
    void setSwitch(boolean on);

    /**
     * Sends a danmu to the server at fromTime in color ("#rrggbb"); once accepted it is shown.
     */
    void send(String text, int fromTime, String color);

    /**
     * Shows a danmu at once (live rooms) in color (ARGB), without the server.
     */
    void sendInstant(String text, int color);
}
