// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.ILoader (danmaku renderer,
// not served by Maven): reads danmaku data for a parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.IDataSource;

public interface ILoader {

    /** Reads the data from the stream. */
    void a(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
