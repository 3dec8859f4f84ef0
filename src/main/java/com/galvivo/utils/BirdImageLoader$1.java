package com.galvivo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galvivo.net.OnHttpListener;

/**
 * Sets the received bitmap on imageView. The field must be assigned before onSuccess runs.
 */
class BirdImageLoader$1 extends OnHttpListener<Bitmap> {
    ImageView imageView;

    @Override
    public void onSuccess(Bitmap bitmap) throws Throwable {
        final ImageView imageView = this.imageView;
        imageView.setImageBitmap(bitmap);
    }
}
