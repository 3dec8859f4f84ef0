package com.galvivo.player.list_video;

import android.net.Uri;
import android.view.View;

/**
 * A list item whose video can play in place, in the floating player laid over it.
 */
public interface IListFloatItemInterface {

    /** The view the floating player covers. */
    View getFloatAnchorView();

    /** The video to play, or null when the item has none. */
    Uri getFloatPlayUri();
}
