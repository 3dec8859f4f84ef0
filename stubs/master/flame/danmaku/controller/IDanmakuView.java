// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView (danmaku renderer,
// not served by Maven): the calls the app makes on a danmaku view.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void setCallback(DrawHandler.Callback callback);

    /** Prepares the view with a parser and a context; the callback's i() follows. */
    void c(BaseDanmakuParser parser, DanmakuContext context);

    /** Shows the frame rate or not. */
    void b(boolean show);

    /** Caches drawn items or not. */
    void k(boolean enable);

    boolean isPrepared();

    /** Starts the view's clock from 0. */
    void start();

    void pause();

    void resume();

    boolean isPaused();

    /** Shows the items. */
    void show();

    /** Hides the items (they are kept). */
    void m();

    /** Clears the items on screen. */
    void g();

    /** Adds an item to show at its time. */
    void a(BaseDanmaku danmaku);

    /** The view's clock in ms. */
    long getCurrentTime();

    /** Stops the view and drops its items. */
    void release();
}
