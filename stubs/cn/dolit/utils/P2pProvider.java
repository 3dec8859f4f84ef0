// Stand-in for the P2P engine's provider (cn.dolit.utils.P2pProvider, registered by name in
// MaxApplication; the engine is a native library that is not here). No engine is available: it
// serves no stream and has no local address; urls are left as they are.
package cn.dolit.utils;

import android.content.Context;

import com.galvivo.plugin.provider.IP2pProvider;

public class P2pProvider implements IP2pProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * No engine: no stream (null).
     */
    @Override
    public String getStreamUrl(String fileName) {
        return null;
    }

    /**
     * No engine: no local address (null).
     */
    @Override
    public String getLocalAddress() {
        return null;
    }

    /**
     * No engine to resolve through: the url as it is.
     */
    @Override
    public String resolveUrl(String url) {
        return url;
    }

    @Override
    public void addPeer(String peer) {
    }

    @Override
    public void sendData(String data) {
    }

    @Override
    public void shutdown() {
    }
}
