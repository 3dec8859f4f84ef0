package com.galvivo.module.player.menus;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dzxk.android.R;

/**
 * A menu of the full screen player: a panel at the screen's right edge over the dimmed video.
 * Subclasses give the panel's content; a tap beside the panel closes the menu.
 */
public abstract class AbsPlayerMenuDialog extends DialogFragment {

    /** The panel holding the content; its width may be changed in onViewCreated. */
    protected FrameLayout contentContainer;

    /** The panel's content. */
    protected abstract View onCreateContentView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a translucent full screen theme, so the root covers the whole screen and
        // the video stays visible beside the panel.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        // Any tap that reaches the root, which is any tap outside the panel, closes the menu.
        root.setOnClickListener(v -> dismiss());
        contentContainer = new FrameLayout(requireContext());
        contentContainer.setBackgroundColor(getResources().getColor(R.color.player_menu_background));
        // Clickable so that taps on the panel's empty space stop here and do not reach the root,
        // which would close the menu.
        contentContainer.setClickable(true);
        int width = (int) getResources().getDimension(R.dimen.player_menu_width);
        // Full height and placed at the end edge, which is the right edge in a left-to-right
        // layout.
        root.addView(contentContainer, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        contentContainer.addView(onCreateContentView());
        return root;
    }

    /**
     * A list content with title: the items are added to the list view returned
     * ({@link #addMenuItem}).
     */
    protected View createMenuList(String title) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.player_menu_list, null);
        ((TextView) view.findViewById(R.id.tv_menu_title)).setText(title);
        return view;
    }

    /**
     * Adds an item to the list of a {@link #createMenuList} content; a selected item is marked.
     */
    protected TextView addMenuItem(View menuList, String text, boolean selected, View.OnClickListener listener) {
        LinearLayout items = menuList.findViewById(R.id.layout_menu_items);
        // Inflated against items without being attached, so the item's layout params from its XML
        // apply; it is added once it is set up.
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.player_menu_item, items, false);
        item.setText(text);
        item.setSelected(selected);
        item.setTextColor(getResources().getColor(selected ? R.color.player_menu_selected : R.color.player_text));
        item.setOnClickListener(listener);
        items.addView(item);
        return item;
    }
}
