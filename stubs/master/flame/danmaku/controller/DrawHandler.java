// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.DrawHandler (danmaku renderer,
// not served by Maven): the drawing loop is not rebuilt; only its Callback is here.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /** What a danmaku view tells its owner. */
    public interface Callback {

        /** The view is prepared (parser and context set) and can be started. */
        void i();

        /** The view's clock moved on. */
        void f(DanmakuTimer timer);

        /** An item was shown. */
        void j(BaseDanmaku danmaku);

        /** Drawing finished. */
        void e();
    }
}
