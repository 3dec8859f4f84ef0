// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory
// (danmaku renderer, not served by Maven): hands out the loader for a data format.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.IDataSource;

public class DanmakuLoaderFactory {

    /** Tag of the bilibili XML format. */
    public static final String a = "bili";

    /** A loader that keeps the stream it is given as its data source, whatever the tag. */
    public static ILoader a(String tag) {
        // Ignores the tag, unlike DanmakuFlameMaster, whose factory gives null for tags it does
        // not know.
        return new ILoader() {
            private InputStream stream;

            @Override
            public void a(InputStream stream) throws IllegalDataException {
                if (stream == null) {
                    throw new IllegalDataException("no data to load");
                }
                this.stream = stream;
            }

            @Override
            public IDataSource<?> getDataSource() {
                final InputStream data = stream;
                return new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return data;
                    }
                };
            }
        };
    }
}
