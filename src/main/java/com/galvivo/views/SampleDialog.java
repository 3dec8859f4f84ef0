/*
 * Builds a two-button prompt from the sample_dialog layout in the base_dialog style. The
 * constructor inflates the layout and connects both buttons to onClick. The chained setters then
 * fill the title, message and button texts through ViewHolder, and onClick reports which button
 * was tapped.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;

/**
 * Plain prompt with a title, a message and a confirm and a cancel button. The listener hears
 * true for confirm and false for cancel and closes the dialog itself; with no listener a button
 * just closes it. The setters return the dialog so calls can be chained.
 */
public class SampleDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogListener {
        void onDialogClick(boolean confirmed);
    }

    /**
     * This field is public and is also returned by getViewHolder, so callers can change the four
     * views directly.
     */
    public ViewHolder viewHolder;
    private OnDialogListener listener;

    public SampleDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        initView();
    }

    protected void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.sample_dialog, null);
        setContentView(rootView);
        viewHolder = new ViewHolder(rootView);
        // Both buttons share this dialog as their listener; onClick tells them apart by identity.
        viewHolder.positiveButton.setOnClickListener(this);
        viewHolder.negativeButton.setOnClickListener(this);
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public SampleDialog setTitleText(String title) {
        viewHolder.title.setText(title);
        return this;
    }

    public SampleDialog setContentText(String content) {
        viewHolder.message.setText(content);
        return this;
    }

    public SampleDialog setConfirmText(String text) {
        viewHolder.positiveButton.setText(text);
        return this;
    }

    public SampleDialog setCancelText(String text) {
        viewHolder.negativeButton.setText(text);
        return this;
    }

    public SampleDialog setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        // The dialog stays open here. Only the confirm button gives true; any other view that
        // reaches this method gives false.
        listener.onDialogClick(v == viewHolder.positiveButton);
    }

    public static class ViewHolder {
        public View rootView;
        public TextView title;
        public TextView message;
        public TextView negativeButton;
        public TextView positiveButton;

        /**
         * Looks up the title, the message and both buttons by id in the inflated root.
         */
        ViewHolder(View view) {
            rootView = view;
            title = view.findViewById(R.id.tv_title);
            message = view.findViewById(R.id.tv_message);
            negativeButton = view.findViewById(R.id.tv_btn_cancel);
            positiveButton = view.findViewById(R.id.tv_btn_confirm);
        }
    }
}
