// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.IllegalDataException
// (danmaku renderer, not served by Maven): a loader could not read its data.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message) {
        super(message);
    }
}
