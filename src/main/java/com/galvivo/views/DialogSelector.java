/*
 * A list picker dialog. The constructor inflates a container layout, and setItems rebuilds one row
 * per ItemData inside it. Subclasses can swap the container and row layouts by overriding
 * getLayoutId and getItemLayoutId, and can set a title. Tapping a row closes the dialog and hands
 * that row's ItemData to the registered listener; tapping cancel only closes it.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;

import java.util.ArrayList;
import java.util.List;

public class DialogSelector extends Dialog implements View.OnClickListener {

    public ViewHolder holder;
    private View rootView;
    private List<ItemViewHolder> itemHolders;

    public DialogSelector(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // initView runs inside the constructor, so any override of initView or of the layout
        // getters executes before a subclass's own fields are assigned.
        initView();
    }

    protected int getItemLayoutId() {
        return R.layout.dialog_player_selector_item;
    }

    protected int getLayoutId() {
        return R.layout.player_selector_dialog;
    }

    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(rootView);
        holder = new ViewHolder(rootView);
        holder.cancelButton.setOnClickListener(this);
        itemHolders = new ArrayList<>();
    }

    /**
     * Replaces all rows: old holders and views are dropped, then each item gets a freshly inflated
     * row in list order. The returned list is the dialog's own holder list, which the next call
     * clears; an empty input leaves the content empty.
     */
    public List<ItemViewHolder> setItems(List<ItemData> items) {
        itemHolders.clear();
        holder.content.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // This local holder hides the dialog's holder field, hence this.holder for the
            // container.
            ItemViewHolder holder = new ItemViewHolder();
            holder.bind(items.get(i), i);
            itemHolders.add(holder);
            this.holder.content.addView(holder.itemView);
        }
        return itemHolders;
    }

    public static class ViewHolder {
        TextView cancelButton;
        LinearLayout content;
        TextView title;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.layout_content);
            cancelButton = (TextView) view.findViewById(R.id.tv_btn_cancel);
        }
    }

    /**
     * selected controls row styling, position is overwritten by bind with the row index, and data
     * carries any object the caller wants back on click.
     */
    public static class ItemData {
        public ItemData(String text, Object data) {
            this.text = text;
            this.data = data;
        }

        public boolean selected;
        public int position;
        public String text;
        public Object data;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemData itemData);
    }

    public class ItemViewHolder implements View.OnClickListener {
        private ItemData item;
        private TextView nameView;
        public View itemView;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        /**
         * Writes the row index into the caller's ItemData, so the listener can read which row was
         * tapped.
         */
        public void bind(ItemData data, int position) {
            nameView.setText(data.text);
            data.position = position;
            this.item = data;
            // Selected rows get red 18 sp text; all others get black 16 sp.
            if (data.selected) {
                nameView.setTextColor(0xffff0000);
                nameView.setTextSize(18);
            } else {
                nameView.setTextColor(0xff000000);
                nameView.setTextSize(16);
            }
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the listener is told, so with no listener set a tap only
            // closes it.
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this.item);
            }
        }
    }

    protected void setDialogTitleText(String text) {
        holder.title.setText(text);
    }


    private OnItemClickListener itemClickListener;

    public void setDialogTitle(String title) {
        holder.title.setText(title);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, and every path through it ends
        // in dismiss.
        if (v.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        dismiss();
    }
}
