// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.DanmakuTimer (danmaku
// renderer, not served by Maven): the drawing clock handed to DrawHandler.Callback.f on each
// frame. This stand-in draws no frames, so none is ever handed out.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
