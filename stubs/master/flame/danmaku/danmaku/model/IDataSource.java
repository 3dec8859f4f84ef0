// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDataSource (danmaku
// renderer, not served by Maven): the raw data a loader read, for a parser.
package master.flame.danmaku.danmaku.model;

public interface IDataSource<T> {

    T data();
}
