/*
 * A text button that opens the feedback screen when clicked. It passes the item id and title set
 * by setFeedbackParams, plus a fixed page label.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.views.widgets.TextDrawableView;

public class FeedbackTextButton extends TextDrawableView implements OnClickListener {

    /**
     * If setFeedbackParams is never called, -1 and a null title are sent.
     */
    private int itemId = -1;
    private String itemTitle;

    public FeedbackTextButton(Context context) {
        super(context);
        setupClick();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClick();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClick();
    }

    private void setupClick() {
        // Every constructor calls this, so the view is its own click listener however it is
        // created.
        this.setOnClickListener(this);
    }

    public void setFeedbackParams(int itemId, String itemTitle) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
    }

    @Override
    public void onClick(View v) {
        FragmentFeedbackHost.launch(getContext(), itemId, itemTitle, "电影观看页");
    }


}
