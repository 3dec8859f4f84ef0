/*
 * Menu item for the lock screen that lets the user turn the screen lock off. A click on the item
 * plays a press-scale animation and opens a confirmation dialog. Confirming dismisses the dialog,
 * disables the lock through ScreenLockHelper, posts ScreenLockEvent(5) and shows a toast, while
 * cancelling only dismisses it. Its target model lies 10 × density below R.dimen.b minus
 * R.dimen.c, with alpha 1.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.anim.AnimUtils;
import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

/**
 * 菜单
 */
public class ScreenLockItemMenuView extends ScreenLockBaseItemView implements View.OnClickListener {

    private float topDimen;
    private float middleDimen;
    private float offsetDimen;
    private AttrsModel attrsModel;

    public ScreenLockItemMenuView(Context context) {
        super(context);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View containView) {
        // The listener sits on the item itself, so onClick receives this view as child.
        setOnClickListener(this);
        topDimen = getResources().getDimension(R.dimen.b);
        middleDimen = getResources().getDimension(R.dimen.c);
        offsetDimen = topDimen - middleDimen;
        attrsModel = new AttrsModel();
        // With density 3, top is offsetDimen plus 30px.
        attrsModel.top = offsetDimen + density * 10;
        attrsModel.alpha = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.h;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    @Override
    public void onClick(final View child) {
        AnimUtils.pressScale(child);
        // A new dialog is created on every click.
        final SampleDialog dialog = new SampleDialog(getContext());
        dialog.setTitleText(getString(R.string.j))
                .setContentText(getString(R.string.g))
                .setConfirmText(getString(R.string.h))
                .setCancelText(getString(R.string.f))
                .setOnDialogListener(isConfirm -> {
                    // The dialog is dismissed before the lock is disabled, so it closes even if a
                    // later step throws.
                    if (isConfirm) {
                        dialog.dismiss();
                        ScreenLockHelper.setScreenLockEnabled(false);
                        EventBus.getDefault().post(new ScreenLockEvent(5));
                        CommonToast.show(getString(R.string.i));
                        return;
                    }
                    dialog.dismiss();
                }).show();
    }
}
