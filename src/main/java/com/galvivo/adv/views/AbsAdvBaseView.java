package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.presenter.AdvBasePresenter;

/**
 * Base of the views that show an ad position. The view stays hidden until it has an ad to show.
 * It inflates its layout, attaches its presenter and then calls initViews, so initViews may
 * already load through the presenter.
 */
public abstract class AbsAdvBaseView extends FrameLayout implements IAdvBaseContract.IView, View.OnClickListener {

    protected AdvBasePresenter presenter;
    private View.OnClickListener proxyClickListener;

    public AbsAdvBaseView(Context context) {
        super(context);
        init();
    }

    public AbsAdvBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsAdvBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Hidden first, so a position without ads takes no space.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // getLayoutId and getPresenter run inside the constructor, before a subclass's field
        // initialisers, so they must not rely on those fields.
        presenter = getPresenter();
        presenter.attachView(getContext(), this);
        initViews();
    }

    protected abstract void initViews();

    protected abstract AdvBasePresenter getPresenter();

    public abstract int getLayoutId();

    @Override
    public int getAdvPosition() {
        return presenter.getAdvPosition();
    }

    /**
     * A listener that also hears the clicks on the ad (a card around the view reacts to them).
     */
    public void setOnProxyClickListener(View.OnClickListener listener) {
        proxyClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // This base only forwards the click; with no proxy listener it does nothing.
        if (proxyClickListener != null) {
            proxyClickListener.onClick(v);
        }
    }
}
