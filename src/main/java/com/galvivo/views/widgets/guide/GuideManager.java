/*
 * Builds a guide panel from a GuideBuilder's settings, attaches it to the activity's content frame
 * and detaches it on request. show inflates the layout, tags it with the builder's key, styles it
 * and adds it with the builder's gravity and margins; dismiss removes the last shown panel and
 * notifies the callback listener. The builder is held by reference and read at each show, so
 * changes made to it in between affect the next panel.
 */
package com.galvivo.views.widgets.guide;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dzxk.android.R;

/**
 * Shows one guide prompt (a message and a button on a rounded dark panel) over the activity's
 * content and removes it again.
 */
public class GuideManager implements IGuideView {

    private final Activity activity;
    private final GuideBuilder builder;
    private View guideView;

    GuideManager(Activity activity, GuideBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only a keyed panel replaces one with the same tag; with a null key nothing is removed,
        // so repeated shows stack panels.
        if (builder.key != null) {
            View old = content.findViewWithTag(builder.key);
            if (old != null) {
                content.removeView(old);
            }
        }
        // attachToRoot is false so the panel is added below with its own layout params.
        guideView = LayoutInflater.from(activity).inflate(R.layout.guide_manager_view, content, false);
        guideView.setTag(builder.key);

        float density = activity.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(activity.getResources().getColor(R.color.widgets_guide_background));
        // The builder's radius is in dp and scaled to pixels here; for example 8 dp at density 2
        // gives 16 px.
        background.setCornerRadius(builder.cornerRadius * density);
        guideView.setBackground(background);

        TextView messageView = guideView.findViewById(R.id.tv_guide_message);
        TextView button = guideView.findViewById(R.id.tv_guide_button);
        messageView.setText(builder.message);
        messageView.setTextColor(builder.textColor);
        button.setText(builder.buttonText);
        button.setOnClickListener(v -> {
            // The panel closes itself unless a listener exists and its onConfirm returns true.
            if (builder.callbackListener == null || !builder.callbackListener.onConfirm(this)) {
                dismiss();
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A gravity of 0 counts as unset and falls back to bottom centre.
        lp.gravity = builder.gravity == 0 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : builder.gravity;
        lp.setMargins(builder.margins[0], builder.margins[1], builder.margins[2], builder.margins[3]);
        content.addView(guideView, lp);
    }

    public void dismiss() {
        // Returns when show never ran or the panel is already detached, so a second dismiss calls
        // onDismiss no more; a panel removed by another show with the same key counts as detached
        // too.
        if (guideView == null || guideView.getParent() == null) {
            return;
        }
        ((ViewGroup) guideView.getParent()).removeView(guideView);
        if (builder.callbackListener != null) {
            builder.callbackListener.onDismiss();
        }
    }
}
