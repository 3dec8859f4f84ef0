// Stand-in for uCrop's UCrop (com.yalantis.ucrop, an image-crop library no Maven registry serves):
// the request builder that opens the crop screen (UCropActivity) and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    /**
     * Request code of the crop screen; its result comes back in onActivityResult under it.
     */
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.stub.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.stub.OutputUri";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.stub.AspectX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.stub.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.stub.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.stub.MaxHeight";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * A crop of the image source, written to destination.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * The crop keeps the ratio x:y (the largest centred area of that ratio).
     */
    public UCrop withAspectRatio(float x, float y) {
        // uCrop lets the user move and zoom under a frame of this ratio; this stub always cuts the
        // centred area.
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /**
     * The written image is scaled down to fit width x height pixels.
     */
    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    /**
     * Opens the crop screen for a result under REQUEST_CROP.
     */
    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The Uri of the written image, from the crop screen's result.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
