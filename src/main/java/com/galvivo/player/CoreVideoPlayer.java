package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The playback core: a surface and the system player (android.media.MediaPlayer) behind it.
 * Positions and lengths are in seconds. Each change of state goes to the {@link PlayerAdapter}
 * as one of the PlayerAdapter.STATUS_ values.
 */
public class CoreVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /** Play mode that fills the view and crops the video; the other modes fit it whole. */
    public static final int PLAY_MODE_FILL = 3;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private PlayerAdapter adapter;

    /**
     * Changed only through setStatus, except in release, which tells no one.
     */
    private int status = PlayerAdapter.STATUS_IDLE;
    private String url;
    private Map<String, String> headers;
    private boolean startWhenPrepared;
    /**
     * -1 means no seek is waiting for the prepared state.
     */
    private int seekWhenPrepared = -1;
    private float playSpeed = 1.0f;
    private int playMode;
    private ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    private int videoWidth;
    private int videoHeight;

    public CoreVideoPlayer(Context context) {
        this(context, null);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    void setAdapter(PlayerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Opens url (a web address or a file path) with the request headers; it starts by itself
     * once ready when autoStart is set. The video open before is released.
     */
    void open(String url, Map<String, String> headers, boolean autoStart) {
        // The old player's listeners are removed before the new one is made, so its late callbacks
        // cannot change status.
        releaseMedia();
        this.url = url;
        this.headers = headers;
        startWhenPrepared = autoStart;
        seekWhenPrepared = -1;
        videoWidth = 0;
        videoHeight = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> setStatus(PlayerAdapter.STATUS_COMPLETED, null));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setStatus(PlayerAdapter.STATUS_ERROR, what);
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener after it.
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            // The surface may not exist yet; surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // PREPARING is set before prepareAsync, so start, pause and seekTo calls made while
            // loading are kept for onPrepared.
            setStatus(PlayerAdapter.STATUS_PREPARING, url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Here value is the exception message; from the error listener it is the int what
            // code.
            setStatus(PlayerAdapter.STATUS_ERROR, e.getMessage());
        }
    }

    private void onPrepared() {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // PREPARED is told before the pending seek and start, so listeners see PREPARED and then
        // PLAYING.
        setStatus(PlayerAdapter.STATUS_PREPARED, url);
        // A pending seek to 0 is skipped, because playback begins there anyway.
        if (seekWhenPrepared > 0) {
            mediaPlayer.seekTo(seekWhenPrepared * 1000);
        }
        seekWhenPrepared = -1;
        if (startWhenPrepared) {
            start();
        }
    }

    /**
     * The states in which MediaPlayer accepts start, seekTo and position queries.
     */
    private boolean isReady() {
        return mediaPlayer != null && (status == PlayerAdapter.STATUS_PREPARED || status == PlayerAdapter.STATUS_PLAYING
                || status == PlayerAdapter.STATUS_PAUSED || status == PlayerAdapter.STATUS_COMPLETED);
    }

    /**
     * Starts or goes on playing; a video still loading starts once it is ready.
     */
    void start() {
        if (isReady()) {
            mediaPlayer.start();
            // Speed is set after start, so each start uses the latest setPlaySpeed value.
            applySpeed();
            setStatus(PlayerAdapter.STATUS_PLAYING, url);
        } else if (status == PlayerAdapter.STATUS_PREPARING) {
            startWhenPrepared = true;
        }
    }

    void pause() {
        if (status == PlayerAdapter.STATUS_PLAYING) {
            mediaPlayer.pause();
            setStatus(PlayerAdapter.STATUS_PAUSED, url);
        } else if (status == PlayerAdapter.STATUS_PREPARING) {
            // Pausing while loading drops the pending automatic start.
            startWhenPrepared = false;
        }
    }

    /**
     * Goes to position (seconds); a video still loading goes there once it is ready.
     */
    void seekTo(int position) {
        if (isReady()) {
            mediaPlayer.seekTo(position * 1000);
        } else if (status == PlayerAdapter.STATUS_PREPARING) {
            // Only the last seek asked for while loading is kept.
            seekWhenPrepared = position;
        }
    }

    /**
     * Ends the video; the player is idle until a video is opened again.
     */
    void stop() {
        // Nothing happens when nothing is open or the player is already idle. An ERROR state is
        // released.
        if (mediaPlayer == null || status == PlayerAdapter.STATUS_IDLE) {
            return;
        }
        releaseMedia();
        setStatus(PlayerAdapter.STATUS_IDLE, url);
    }

    void release() {
        releaseMedia();
        // Becomes idle without telling the adapter; the view is being destroyed.
        status = PlayerAdapter.STATUS_IDLE;
    }

    private void releaseMedia() {
        if (mediaPlayer != null) {
            // The listeners are cleared before release, so no callback of this player reaches
            // setStatus once it is gone.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setStatus(int status, Object value) {
        this.status = status;
        if (adapter != null) {
            adapter.onStatusChanged(status, value);
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playSpeed));
        }
    }

    /**
     * One of the PlayerAdapter.STATUS_ values.
     */
    public int getCurrentStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == PlayerAdapter.STATUS_PLAYING;
    }

    /** The position in seconds (0 while nothing is loaded). */
    public long getCurrentPosition() {
        // Integer division drops the part of a second: 1999 ms gives 1 s.
        return isReady() ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    /** The length in seconds (0 while nothing is loaded). */
    public long getDuration() {
        return isReady() ? mediaPlayer.getDuration() / 1000 : 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getUrl() {
        return url;
    }

    public ScreenType getPlayerScreenType() {
        return screenType;
    }

    /**
     * Shows the player the way type says: the screen hosting it turns sideways for
     * FULL_SCREEN_LANDSCAPE and stands upright otherwise.
     */
    public void setPlayerScreenType(ScreenType type) {
        screenType = type;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(type == ScreenType.FULL_SCREEN_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * How the video fills the view: {@link #PLAY_MODE_FILL} crops it to fill, other modes fit it.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        requestLayout();
    }

    /**
     * Plays at speed (1.0f normal); taken over when the video starts if it is not playing yet.
     */
    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        // Applied only while playing, because setPlaybackParams with a non-zero speed also starts
        // a paused player.
        if (isPlaying()) {
            applySpeed();
        }
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Plays the open video again on core (1 to 4) from where it is. This build holds one core,
     * the system player, so the video is opened afresh on it.
     */
    public void switchCore(int core) {
        if (url == null) {
            return;
        }
        // The position is taken before open, because open releases the player it is read from.
        int position = (int) getCurrentPosition();
        open(url, headers, true);
        // Set after open, since open resets it to -1. It takes effect only while the new video is
        // loading; if opening failed it is not used.
        seekWhenPrepared = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // While any size is unknown, the surface keeps the view's own measured size.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // Scale the surface to the video's aspect: fit inside the view, or cover it in fill mode.
        float scale = playMode == PLAY_MODE_FILL
                ? Math.max((float) width / videoWidth, (float) height / videoHeight)
                : Math.min((float) width / videoWidth, (float) height / videoHeight);
        // Example: a 1920x1080 video in a 540x540 view fits at scale 0.28125 to 540x303. In fill
        // mode it uses scale 0.5 to 960x540.
        int surfaceWidth = (int) (videoWidth * scale);
        int surfaceHeight = (int) (videoHeight * scale);
        surfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int surfaceWidth = surfaceView.getMeasuredWidth();
        int surfaceHeight = surfaceView.getMeasuredHeight();
        // In fill mode the offset is negative and the surface runs past both edges. For 960 in
        // 540, x is -210, so the sides are cropped evenly.
        int x = (width - surfaceWidth) / 2;
        int y = (height - surfaceHeight) / 2;
        surfaceView.layout(x, y, x + surfaceWidth, y + surfaceHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A surface can be destroyed and made again while a video is open, so the display is
            // attached again each time.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // The holder is no longer valid, so the player must stop drawing to it.
            mediaPlayer.setDisplay(null);
        }
    }
}
