/*
 * A dialog with a single input field and a submit button for adding a link to the web favorites.
 * On submit it trims the text, rejects empty input with a toast, accepts only text starting with
 * "http", stores it through WebFavoriteService.addFavorite and dismisses; otherwise it stays open
 * with an error toast.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.views.widgets.CommonToast;

public class DialogFavoriteAdd extends Dialog implements View.OnClickListener {

    public ViewHolder holder;
    private View contentView;

    public DialogFavoriteAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    /**
     * initView runs in the constructor, so holder and its views exist as soon as the dialog is
     * created.
     */
    public DialogFavoriteAdd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_add_dialog, null);
        setContentView(contentView);
        holder = new ViewHolder(contentView);
        holder.submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are trimmed before checks, so input of only spaces counts as empty.
        String url = holder.contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            CommonToast.show("不能为空！");
            return;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            WebFavoriteService.addFavorite(url);
            dismiss();
        } else {
            CommonToast.show("链接必须以http或https开头！");
        }
    }

    public static class ViewHolder {
        TextView titleView, submitView;
        EditText contentEdit;

        ViewHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_title);
            contentEdit = (EditText) root.findViewById(R.id.edit_content);
            submitView = (TextView) root.findViewById(R.id.tv_btn_submit);
        }
    }
}
