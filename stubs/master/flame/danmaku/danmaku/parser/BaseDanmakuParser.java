// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.BaseDanmakuParser (danmaku
// renderer, not served by Maven): turns a loader's data into items.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDataSource;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    /** The data given by e(), for f() to parse. */
    protected IDataSource<?> dataSource;

    /** Takes the data to parse. */
    public BaseDanmakuParser e(IDataSource<?> source) {
        this.dataSource = source;
        return this;
    }

    /** Parses the data into items. */
    protected abstract Danmakus f();
}
