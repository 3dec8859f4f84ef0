package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.ICastProvider;

import java.util.Map;

/**
 * A video player view: the playback core with a controller laid over it. The normal controller
 * shows in the small window; a custom one (set with {@link #setCustomController}) replaces it
 * in full screen. Positions are in seconds.
 */
public class BaseVideoPlayerView extends FrameLayout {

    /** Controller state of the full screen, see {@link #setupController(int)}. */
    public static final int CONTROLLER_FULL_SCREEN = 4;

    protected final CoreVideoPlayer player;
    protected final PlayerAdapter playerAdapter;
    private final FrameLayout controllerLayout;
    private PlayerControllerImpl normalController;
    private PlayerControllerImpl customController;
    private PlayerControllerImpl controller;

    protected PlayerAdapter.OnPlayerStatusListener statusListener;
    protected OnControllerListener controllerListener;
    protected OnPlayerListener playerListener;

    /**
     * Read when play or prepare opens a video, so set them before that call.
     */
    private Map<String, String> headers;
    private boolean casting;
    /**
     * Whether onStart has been told for the video opened last; it is told once per opened video.
     */
    private boolean startReported;
    /**
     * True after play and false after prepare; only an automatic start can be held back by pause.
     */
    private boolean autoStart;
    /**
     * Set when pause comes before an automatic start has played. A later resume, or the prepared
     * state while not paused, then starts the video.
     */
    private boolean startCleared;
    /**
     * True from pause until resume.
     */
    private boolean paused;

    public BaseVideoPlayerView(Context context) {
        this(context, null);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black shows around a video that is fitted inside the view.
        setBackgroundColor(0xFF000000);
        player = new CoreVideoPlayer(context);
        playerAdapter = new PlayerAdapter(this);
        player.setAdapter(playerAdapter);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controllerLayout = new FrameLayout(context);
        // Added after the player, so the controller draws on top of the video.
        addView(controllerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Needs player to exist already, because setupController reads its status.
        setupController(0);
    }

    /**
     * The controller shown in the small window.
     */
    protected PlayerControllerImpl createNormalController() {
        return new PlayerControllerImpl(getContext());
    }

    public CoreVideoPlayer getPlayer() {
        return player;
    }

    public PlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    /** The controller shown now. */
    public PlayerControllerImpl getController() {
        return controller;
    }

    public PlayerControllerImpl getNormalController() {
        // First called from the constructor through setupController(0). An override of
        // createNormalController therefore runs before the subclass's fields are set.
        if (normalController == null) {
            normalController = createNormalController();
        }
        return normalController;
    }

    /**
     * The controller for the full screen; it shows after {@code setupController(4)}.
     */
    public void setCustomController(PlayerControllerImpl controller) {
        // The controller shown now stays until the next setupController(4).
        customController = controller;
    }

    /**
     * Shows the controller for state: 4 ({@link #CONTROLLER_FULL_SCREEN}) the custom one when set
     * (orientation 0), any other the normal one of the small window (orientation 1).
     */
    public void setupController(int state) {
        // State 4 with no custom controller falls back to the normal one.
        PlayerControllerImpl next = state == CONTROLLER_FULL_SCREEN && customController != null
                ? customController : getNormalController();
        if (next != controller) {
            controllerLayout.removeAllViews();
            // A view can have only one parent, so a controller still held elsewhere is taken out
            // first.
            if (next.getParent() != null) {
                ((ViewGroup) next.getParent()).removeView(next);
            }
            controllerLayout.addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller = next;
        }
        // Runs even when the controller did not change, so its orientation and shown state are
        // refreshed on every call.
        controller.attach(this);
        controller.setOrientation(state == CONTROLLER_FULL_SCREEN ? 0 : 1);
        controller.onPlayerStatus(player.getCurrentStatus());
    }

    public void setOnPlayerStatusListener(PlayerAdapter.OnPlayerStatusListener listener) {
        statusListener = listener;
    }

    public void setOnControllerListener(OnControllerListener listener) {
        controllerListener = listener;
    }

    public OnControllerListener getOnControllerListener() {
        return controllerListener;
    }

    public void setPlayerListener(OnPlayerListener listener) {
        playerListener = listener;
    }

    /** Request headers for the videos opened from now on. */
    public void setPlayerHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Opens url and plays it once ready.
     */
    public void play(String url) {
        // The flags are reset per opened video, so state from the video before does not carry
        // over.
        startReported = false;
        autoStart = true;
        startCleared = false;
        player.open(url, headers, true);
    }

    /**
     * Opens url without starting it; {@link OnPlayerListener#onPrepared} tells when
     * {@link #startPlay()} may start it.
     */
    public void prepare(String url) {
        startReported = false;
        autoStart = false;
        startCleared = false;
        player.open(url, headers, false);
    }

    /** Starts the opened video (or goes on with it). */
    public void startPlay() {
        player.start();
    }

    public void pause() {
        paused = true;
        // The core's pause, when the video is still loading, drops its own pending start.
        // startCleared remembers that the start is owed.
        if (autoStart && !startReported) {
            startCleared = true;
        }
        player.pause();
    }

    /** Goes on with a video that {@link #pause()} paused. */
    public void resume() {
        paused = false;
        // A paused video goes on. An automatic start held back by pause starts only once the video
        // is prepared. If it is still loading, onPlayerStatusChanged starts it on PREPARED.
        if (player.getCurrentStatus() == PlayerAdapter.STATUS_PAUSED) {
            player.start();
        } else if (startCleared && player.getCurrentStatus() == PlayerAdapter.STATUS_PREPARED) {
            startCleared = false;
            player.start();
        }
    }

    public void stop() {
        player.stop();
    }

    /** Goes to position, in seconds. */
    public void seekTo(int position) {
        player.seekTo(position);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** The url of the video opened last. */
    public String getCurrentPlayUrl() {
        return player.getUrl();
    }

    /** Releases the core; the view plays nothing more. */
    public void destroy() {
        // Ticks are cancelled first, so no progress callback reads the core after it is released.
        playerAdapter.cancelTicks();
        player.release();
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * Shows or hides that the video plays on a cast device; while it shows, the player counts as
     * casting.
     */
    public void setDlnaVisibility(boolean visible) {
        casting = visible;
        // controller is never null here: the constructor already called setupController.
        controller.setCastVisibility(visible);
    }

    /**
     * Casts the video open now to a renderer through the cast provider, which opens the device
     * list while none is chosen; keepPosition also moves the renderer to where this player stands.
     * Without a cast provider nothing happens.
     */
    public void startScreenCast(boolean keepPosition) {
        ICastProvider cast = ComponentManager.getInstance().getProvider(ICastProvider.class);
        if (cast == null) {
            return;
        }
        cast.play(getCurrentPlayUrl(), null, null);
        if (keepPosition) {
            // The core gives seconds and the cast seek takes milliseconds: 75 s becomes 75000.
            cast.seek(player.getCurrentPosition() * 1000, null);
        }
    }

    /**
     * Goes to or leaves full screen, asked from view: the controller listener decides first; when
     * it lets the player go on, the screen turns sideways (full) or upright.
     */
    public void requestFullScreen(View view, boolean fullScreen) {
        // A listener that returns false keeps the orientation and the controller as they are.
        if (controllerListener != null && !controllerListener.onFullScreenChanged(view, fullScreen)) {
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullScreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only the orientation of the shown controller changes here. BasePlayerActivity swaps in
        // the custom controller when the turn reaches onConfigurationChanged.
        controller.setOrientation(fullScreen ? 0 : 1);
    }

    /**
     * A new state of the core (a PlayerAdapter.STATUS_ value): shown on the controller and handed
     * to the listeners.
     */
    protected void onPlayerStatusChanged(int status, Object value) {
        controller.onPlayerStatus(status);
        if (playerListener != null) {
            // onPrepared is told each time a video becomes ready; onStart only at the first
            // PLAYING after each open.
            if (status == PlayerAdapter.STATUS_PREPARED) {
                playerListener.onPrepared(player.getUrl());
            } else if (status == PlayerAdapter.STATUS_PLAYING && !startReported) {
                startReported = true;
                playerListener.onStart(player.getUrl());
            }
        }
        if (statusListener != null) {
            statusListener.onPlayerStatusChanged(status, value);
        }
        // Runs after the listeners. A start held back by pause happens here when the video is
        // ready and the view is no longer paused.
        if (status == PlayerAdapter.STATUS_PREPARED && startCleared && !paused) {
            startCleared = false;
            player.start();
        }
    }

    /**
     * Once a second while playing: position and length in seconds.
     */
    protected void onProgress(int position, int duration) {
        controller.updateProgress(position, duration, 0);
    }
}
