// Stand-in for the video cache engine's provider (com.galvivo.videocache.VideoCacheProvider,
// registered by name in MaxApplication; the engine is not here). It caches nothing.
package com.galvivo.videocache;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;

public class VideoCacheProvider implements IComponentProvider {

    @Override
    public void init(Context context) {
    }
}
