package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;

/**
 * One button of the bottom tab bar: an icon over a title, named by its tab tag ("f" plus the tab
 * index). A tap asks the listener; when it accepts (returns true) this button becomes the
 * selected one and the other tab buttons of the same bar are deselected. The icon and title follow
 * the selected state through their state lists.
 */
public class TabButtonLayout extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {
        /**
         * Returns true to let the tapped tab become the selected one.
         */
        boolean onTabSelected(TabButtonLayout tabButtonLayout);
    }

    private final ImageView iconView;
    private final TextView titleView;
    private String tabTag;
    private OnTabSelectedListener listener;

    public TabButtonLayout(Context context) {
        this(context, null);
    }

    public TabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Adds the layout's children straight into this view; the ids looked up below must exist
        // in it.
        LayoutInflater.from(context).inflate(R.layout.tab_button_layout, this, true);
        iconView = findViewById(R.id.iv_tab_icon);
        titleView = findViewById(R.id.tv_tab_title);
        setOnClickListener(this);
    }

    /**
     * Sets the tab's tag, title and icon (a state list drawable whose selected state is the
     * highlighted icon, or a plain picture).
     */
    public void bind(String tabTag, CharSequence title, int iconRes) {
        this.tabTag = tabTag;
        titleView.setText(title);
        iconView.setImageResource(iconRes);
    }

    public String getTabTag() {
        return tabTag;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener every tap selects. A listener that returns false leaves the selection
        // as it was.
        if (listener != null && !listener.onTabSelected(this)) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ViewGroup bar = (ViewGroup) getParent();
            // Only sibling TabButtonLayouts are touched; other views in the bar keep their
            // selected state.
            for (int i = 0; i < bar.getChildCount(); i++) {
                View child = bar.getChildAt(i);
                if (child instanceof TabButtonLayout) {
                    child.setSelected(child == this);
                }
            }
        } else {
            // Without a parent group there is no bar to clear, so only this button is selected.
            setSelected(true);
        }
    }
}
