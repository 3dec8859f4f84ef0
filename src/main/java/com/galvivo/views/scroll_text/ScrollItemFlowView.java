package com.galvivo.views.scroll_text;

import android.content.Context;
import android.widget.TextView;

/**
 * The view that shows one text of a {@link ScrollTextView}.
 */
public class ScrollItemFlowView extends TextView {

    /**
     * ScrollTextView sets gravity, single line and end ellipsis on each one it makes.
     */
    public ScrollItemFlowView(Context context) {
        super(context);
    }
}
