package com.galvivo.card;

import android.content.Context;

/**
 * Card type 56: a downloaded video of no drama, shown like the plain Aria download card (same
 * layout, download_video_card_impl_for_aria).
 */
public class DownloadVideoCardImpl extends DownloadAriaOtherCardImpl {

    /**
     * Adds nothing of its own. Binding and layout come from DownloadAriaOtherCardImpl.
     */
    public DownloadVideoCardImpl(Context context) {
        super(context);
    }
}
