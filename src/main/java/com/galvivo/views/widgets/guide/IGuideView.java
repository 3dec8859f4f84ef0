package com.galvivo.views.widgets.guide;

/**
 * A guide prompt shown over a screen.
 */
public interface IGuideView {

    /**
     * onConfirm runs when the prompt's button is tapped; returning false lets the guide close
     * itself, true means the listener has dealt with it. onDismiss runs when the guide closes.
     */
    interface ICallbackListener {
        /**
         * onDismiss is not called when a prompt is taken off because another with the same key is
         * shown.
         */
        void onDismiss();

        boolean onConfirm(GuideManager manager);
    }
}
