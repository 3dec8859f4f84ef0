// Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView (danmaku renderer,
// not served by Maven): a plain view that keeps the items added to it and draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A danmaku view without a renderer. It prepares at once (calling the callback's i()), runs a
 * clock while started and not paused, and keeps the items added until they are cleared or the
 * view is released. getAddedDanmakus() hands them back.
 */
public class DanmakuView extends View implements IDanmakuView {

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private boolean danmakuShown = true;
    /** Clock time banked before the current run, in ms. */
    private long clockBase;
    /** Uptime when the current run began, or -1 while the clock stands still. */
    private long runningSince = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void c(BaseDanmakuParser parser, DanmakuContext context) {
        // DanmakuFlameMaster prepares on its drawing thread and calls back later. Here i() runs
        // before c() returns.
        prepared = true;
        if (callback != null) {
            callback.i();
        }
    }

    @Override
    public void b(boolean show) {
    }

    @Override
    public void k(boolean enable) {
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        clockBase = 0;
        runningSince = SystemClock.uptimeMillis();
        paused = false;
    }

    @Override
    public void pause() {
        if (runningSince >= 0) {
            clockBase += SystemClock.uptimeMillis() - runningSince;
            runningSince = -1;
        }
        paused = true;
    }

    @Override
    public void resume() {
        if (paused) {
            runningSince = SystemClock.uptimeMillis();
            paused = false;
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void show() {
        danmakuShown = true;
    }

    @Override
    public void m() {
        danmakuShown = false;
    }

    @Override
    public void g() {
        danmakus.clear();
    }

    @Override
    public void a(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
    }

    @Override
    public long getCurrentTime() {
        return runningSince < 0 ? clockBase : clockBase + SystemClock.uptimeMillis() - runningSince;
    }

    @Override
    public void release() {
        pause();
        danmakus.clear();
        prepared = false;
        callback = null;
    }

    /** The items added and not cleared since, oldest first. */
    public List<BaseDanmaku> getAddedDanmakus() {
        return new ArrayList<>(danmakus);
    }

    /** False after m() (hide) until show(). */
    public boolean isDanmakuShown() {
        return danmakuShown;
    }
}
