/*
 * A dialog using the base dialog style that shows the loading layout and has no behavior of its
 * own.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dzxk.android.R;

public class DialogLoading extends Dialog {

    public DialogLoading(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_loading);
    }
}
