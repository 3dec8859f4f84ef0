package com.galvivo.net.image;

import android.content.Context;

/**
 * context must be assigned before run is called.
 */
class GlideImageLoader$1 implements Runnable {
    Context context;
    @Override
    public void run() { GlideApp.getGlide(context).c(); }
}
