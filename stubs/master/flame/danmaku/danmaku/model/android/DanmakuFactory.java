// Stand-in for DanmakuFlameMaster's item factory (danmaku renderer, not served by Maven): the
// DanmakuContext's field z, which makes new items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /** A new item of the given kind (1: scrolling right to left). */
    public BaseDanmaku b(int type) {
        return new BaseDanmaku(type);
    }
}
