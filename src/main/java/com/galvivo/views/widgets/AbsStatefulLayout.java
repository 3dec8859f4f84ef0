package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose own children are its content, shown in the {@link State#CONTENT} state only. The
 * other states (loading, empty, error) hide the content and let the subclass show a panel for the
 * state.
 */
public abstract class AbsStatefulLayout extends FrameLayout {

    /**
     * What the layout shows.
     */
    public enum State {
        CONTENT, PROGRESS, EMPTY, ERROR
    }

    /**
     * Starts as CONTENT; children keep their own visibility until the first setState.
     */
    private State state = State.CONTENT;

    public AbsStatefulLayout(Context context) {
        super(context);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public State getState() {
        return state;
    }

    /**
     * Switches to the given state: the content children show only for CONTENT, then the subclass
     * updates its state panel.
     */
    public void setState(State newState) {
        State oldState = state;
        state = newState;
        // Fetched before the loop so the state panel, when it is a child, is skipped and keeps its
        // visibility.
        View panel = getStateView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != panel) {
                child.setVisibility(newState == State.CONTENT ? VISIBLE : GONE);
            }
        }
        // Runs after the children are shown or hidden, and also when the new state equals the old
        // one.
        onStateChanged(oldState, newState);
    }

    /**
     * The view that shows the non-content states, or null while there is none; it is never hidden
     * together with the content.
     */
    protected abstract View getStateView();

    protected abstract void onStateChanged(State oldState, State newState);
}
