// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (danmaku
// renderer, not served by Maven): one danmaku item with the fields the app sets.
package master.flame.danmaku.danmaku.model;

/**
 * One item: its kind, text, time and drawing attributes, kept as set (nothing draws them).
 */
public class BaseDanmaku {

    /** Kind of item, as asked of the factory (1: scrolling right to left). */
    private final int type;
    /** When to show it, in ms of the view's clock. */
    private long time;

    /** Text. */
    public CharSequence c;
    /** Text colour. */
    public int g;
    /** Text outline colour. */
    public int j;
    /** Text size. */
    public float l;
    /** Border colour (0: no border). */
    public int m;
    /** Drawing attribute the app sets (5). */
    public int n;
    /** 1 for the user's own item, else 0. */
    public byte o;
    /** Drawing attribute the app sets (true). */
    public boolean z;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    /** Sets when to show the item, in ms of the view's clock. */
    public void B(long time) {
        this.time = time;
    }
}
