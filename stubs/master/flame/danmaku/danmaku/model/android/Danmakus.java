// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.Danmakus (danmaku
// renderer, not served by Maven): the set of items a parser yields. The app's parsers yield
// empty ones and add items to the view at run time.
package master.flame.danmaku.danmaku.model.android;

public class Danmakus {
}
