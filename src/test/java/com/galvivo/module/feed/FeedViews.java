package com.galvivo.module.feed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the feed tests look for on a screen: shown texts and list items.
 */
public final class FeedViews {

    private FeedViews() {
    }

    /** The first shown view holding exactly this text, or null. */
    public static View findText(View view, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so a hidden copy
        // of the text is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact and compares the characters only, so styled text still matches its
        // plain string.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = findText(root, text);
        // This assumes the text is shown and that it or some parent has a click listener;
        // otherwise this loop throws instead of returning.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Long enough for a tap's press animation to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The first view of this type in depth-first order, the root included, or null. Unlike
     * findText, visibility is not checked here.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out and scrolls it to its last item, as a swipe to the end does. */
    public static void scrollToEnd(RecyclerView list) {
        // Pending adapter updates land first so the item count is current; an empty adapter would
        // scroll to -1.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // An explicit 1080x1920 measure and layout gives the list a size, so the items at the
        // scrolled position are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of the dramas a list shows, in its order. */
    public static List<String> names(List<com.galvivo.adapter.core.CardItemData> items) {
        List<String> names = new ArrayList<>();
        for (com.galvivo.adapter.core.CardItemData item : items) {
            // Every item's data is assumed to be a DramaBean; any other type throws
            // ClassCastException.
            names.add(((com.galvivo.net.data.DramaBean) item.getData()).getName());
        }
        return names;
    }
}
