package com.galvivo;

import androidx.annotation.Nullable;

import com.galvivo.views.widgets.guide.GuideManager;
import com.galvivo.views.widgets.guide.IGuideView;

/**
 * Guide callback that does nothing: dismissing is ignored and confirming returns false.
 */
class MainTabActivity$1 implements IGuideView.ICallbackListener {

    final MainTabActivity activity;

    MainTabActivity$1(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onConfirm(@Nullable GuideManager manager) {
        // Returns false on every confirm.
        return false;
    }

}
