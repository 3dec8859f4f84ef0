package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text of a drama's actors, cut with an ellipsis at the end when too long.
 */
public class ActorTextView extends AppCompatTextView {

    public ActorTextView(Context context) {
        this(context, null);
    }

    public ActorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so a view made in code or from XML is always one line with
        // an end ellipsis.
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
