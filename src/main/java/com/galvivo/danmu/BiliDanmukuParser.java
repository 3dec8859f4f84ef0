package com.galvivo.danmu;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parser for a danmaku file loaded by the "bili" loader. The app keeps no danmaku files: its danmu
 * come from the server and are added to the view one by one, so the file yields no items.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    /**
     * Every call returns a new empty Danmakus, so a loaded file never yields a danmu.
     */
    @Override
    protected Danmakus f() {
        return new Danmakus();
    }
}
