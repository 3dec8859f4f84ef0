package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.views.widgets.AbsStatefulLayout;

/**
 * Shows its content, or in its place a panel for loading, empty data or an error. Screens switch
 * it from a request's outcome: showLoading before the request, then showContent, showEmpty or
 * showError. An error offers a retry button while a retry listener is set.
 */
public class StatefulLayout extends AbsStatefulLayout {

    /**
     * Called when the retry button of the error panel is clicked.
     */
    public interface OnLoadingListener {
        void onLoading(View view);
    }

    private View stateView;
    private View progressView;
    private TextView messageView;
    private TextView retryView;

    private OnLoadingListener retryListener;
    private boolean progressFadeOutEnable;
    private int emptyViewId;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StatefulLayout);
        // 0 means no emptyView was named, so the built-in panel is used for the empty state too.
        emptyViewId = array.getResourceId(R.styleable.StatefulLayout_emptyView, 0);
        array.recycle();
    }

    public void showLoading() {
        setState(State.PROGRESS);
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    /**
     * Shows the error panel; its retry button calls the listener set before, if any.
     */
    public void showError() {
        setState(State.ERROR);
    }

    /**
     * Shows the error panel whose retry button calls the given listener; null shows no button.
     */
    public void showError(OnLoadingListener listener) {
        retryListener = listener;
        setState(State.ERROR);
    }

    public void setOnRetryClickListener(OnLoadingListener listener) {
        retryListener = listener;
        // Only an error panel already on screen updates its button now; other states pick up the
        // listener on their next switch to error.
        if (retryView != null && getState() == State.ERROR) {
            retryView.setVisibility(listener != null ? VISIBLE : GONE);
        }
    }

    /**
     * When enabled, the loading panel fades out as the content comes back instead of vanishing.
     */
    public void setProgressFadeOutEnable(boolean enable) {
        progressFadeOutEnable = enable;
    }

    @Override
    protected View getStateView() {
        return stateView;
    }

    @Override
    protected void onStateChanged(State oldState, State newState) {
        // A child named by emptyView takes the place of the panel for the empty state only; every
        // other state hides it.
        View emptyView = emptyViewId != 0 ? findViewById(emptyViewId) : null;
        if (emptyView != null) {
            emptyView.setVisibility(newState == State.EMPTY ? VISIBLE : GONE);
            if (newState == State.EMPTY) {
                if (stateView != null) {
                    stateView.setVisibility(GONE);
                }
                return;
            }
        }
        if (newState == State.CONTENT) {
            // The panel is made lazily, so showing content before any other state has nothing to
            // hide.
            if (stateView == null) {
                return;
            }
            // Stops a fade still running from an earlier switch before this one acts.
            stateView.animate().cancel();
            if (oldState == State.PROGRESS && progressFadeOutEnable) {
                stateView.animate().alpha(0f).setDuration(300).withEndAction(() -> {
                    // Checked again at the end so the panel is hidden only if content is still the
                    // state.
                    if (getState() == State.CONTENT) {
                        stateView.setVisibility(GONE);
                    }
                });
            } else {
                stateView.setVisibility(GONE);
            }
            return;
        }
        if (stateView == null) {
            // Inflated against this layout for its layout params but not attached by inflate; it
            // is added once and reused for every state.
            stateView = LayoutInflater.from(getContext()).inflate(R.layout.stateful_layout_panel, this, false);
            progressView = stateView.findViewById(R.id.state_progress);
            messageView = stateView.findViewById(R.id.state_message);
            retryView = stateView.findViewById(R.id.state_retry);
            retryView.setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onLoading(v);
                }
            });
            addView(stateView);
        }
        stateView.animate().cancel();
        // Restores the alpha a fade-out may have left at 0; otherwise the panel would be visible
        // but fully transparent.
        stateView.setAlpha(1f);
        stateView.setVisibility(VISIBLE);
        progressView.setVisibility(newState == State.PROGRESS ? VISIBLE : GONE);
        if (newState == State.PROGRESS) {
            messageView.setText(R.string.state_loading);
        } else if (newState == State.EMPTY) {
            messageView.setText(R.string.state_empty);
        } else {
            messageView.setText(R.string.state_error);
        }
        // The retry button shows only for an error, and only while a listener is set.
        retryView.setVisibility(newState == State.ERROR && retryListener != null ? VISIBLE : GONE);
    }
}
