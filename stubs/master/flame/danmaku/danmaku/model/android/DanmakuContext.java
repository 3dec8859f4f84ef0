// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.DanmakuContext
// (danmaku renderer, not served by Maven): the view's settings and its item factory.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

/**
 * Holds the item factory z. The settings only steer drawing, which this stand-in doesn't do,
 * so each setter accepts its value and returns this context for chaining.
 */
public class DanmakuContext {

    /** Makes new items. */
    public final DanmakuFactory z = new DanmakuFactory();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Outline style and its width. */
    public DanmakuContext n(int style, float width) {
        return this;
    }

    public DanmakuContext q(boolean enable) {
        return this;
    }

    /** Scroll speed factor. */
    public DanmakuContext w(float factor) {
        return this;
    }

    /** Text size scale. */
    public DanmakuContext v(float scale) {
        return this;
    }

    public DanmakuContext l(boolean enable) {
        return this;
    }

    /** Most lines per item kind. */
    public DanmakuContext t(Map<Integer, Integer> maxLines) {
        return this;
    }

    /** Whether items of a kind may overlap. */
    public DanmakuContext i(Map<Integer, Boolean> overlapping) {
        return this;
    }

    public DanmakuContext m(int value) {
        return this;
    }

    /** Transparency. */
    public DanmakuContext p(float alpha) {
        return this;
    }

    public DanmakuContext u(int value) {
        return this;
    }
}
