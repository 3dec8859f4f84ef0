/*
 * Shows a list of five auto-close choices for the player and drives an AutoClosePlayManager timer
 * from the chosen one. showDialog builds the items with the current mode marked, hands over the
 * manager and shows the dialog; the RecyclerView adapter reads the shared items list. Each row's
 * holder applies its option when it is bound as selected or when it is clicked. Indexes 2 to 4
 * start the manager's countdown with the holder as callback, and that holder then rewrites its row
 * text with the time left; the other indexes cancel the countdown. A click also posts an
 * AutoCloseSelectedEvent, and destroying the view releases the manager.
 */
package com.galvivo.module.player.menus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.event.AutoCloseSelectedEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutoCloseMenuListDialog extends AbsPlayerMenuDialog {

    private List<InnerItemData> items;
    private RecyclerView recyclerView;
    /**
     * This is the pixel size of 1 dp; it is multiplied later to size the dialog.
     */
    private int dpScale = UIUtils.dp2px(GlobalApp.getAppContext(),  1);
    private AutoClosePlayManager playManager;
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<ItemViewHolder>() {

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            return new ItemViewHolder(viewGroup);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when initItems has not run yet, so the list can be attached before it has
            // data.
            return items == null ? 0 : items.size();
        }
    };

    /**
     * Stops at the first selected item. This is enough because initItems marks at most one item
     * and onClick clears one before marking another.
     */
    private void clearPreviousSelection() {
        for (int i = 0; i < items.size(); i++) {
            InnerItemData innerItemData = items.get(i);
            if (innerItemData.selected) {
                innerItemData.selected = false;
                return;
            }
        }
    }

    public static AutoCloseMenuListDialog showDialog(FragmentManager fragmentManager, AutoClosePlayManager playManager, int closeMode) {
        AutoCloseMenuListDialog dialog = new AutoCloseMenuListDialog();
        // Items are built before show, so they exist by the time onViewCreated attaches the
        // adapter.
        dialog.initItems(closeMode);
        dialog.setPlayManager(playManager);
        dialog.show(fragmentManager, AutoCloseMenuListDialog.class.getSimpleName());
        return dialog;
    }

    @Override
    protected View onCreateContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.auto_close_menu_list_dialog, null);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    public void setPlayManager(AutoClosePlayManager playManager) {
        this.playManager = playManager;
    }

    public void initItems(int closeMode) {
        items = new ArrayList<>();

        ArrayList<String> labels = new ArrayList<>();
        labels.add("不开启");
        labels.add("播完当前");
        labels.add("30 分钟");
        labels.add("60 分钟");
        labels.add("90 分钟");
        int index = 0;
        for (String label : labels) {
            InnerItemData itemData = new InnerItemData(label, index);
            // The list position is the mode number; a closeMode outside 0 to 4 leaves no row
            // selected.
            itemData.selected = index==closeMode;
            items.add(itemData);
            index++;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playManager != null) {
            // The manager's lifetime ends with this dialog's view.
            playManager.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The content width is fixed at 270 times the 1-dp pixel value.
        contentContainer.getLayoutParams().width = (270 * dpScale);
        contentContainer.requestLayout();
    }

    private class InnerItemData {
        public String text;
        public int index;
        public boolean selected;

        public InnerItemData(String text, int index) {
            this.text = text;
            this.index = index;
        }
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TimerCountCallback {

        private TextView nameView;
        private InnerItemData itemData;


        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.aoto_close_menu_item_layout, parent, false));
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        /**
         * formatDuration takes milliseconds, so 90 seconds is passed as 90000. The label text is
         * replaced by the countdown.
         */
        private void updateCountdownText(int timeLeftInSeconds) {
            nameView.setText(StringUtils.formatDuration(timeLeftInSeconds * 1000));
        }

        /**
         * When bound as selected, this continues the manager's remaining time if a timer is
         * running; it uses the option's full length only when nothing is left.
         */
        private void applySelectedOption() {
            if (playManager == null) return;
            int timeLeftInSeconds = playManager.getRemainingTime();
            if (timeLeftInSeconds<=0) {
                timeLeftInSeconds = playManager.getSecondsForOption(itemData.index);
            }
            applyCloseOption(timeLeftInSeconds);
        }

        private void applyCloseOption(int timeLeftInSeconds) {
            int option = itemData.index;
            playManager.setCloseMode(option);

            // Options 0 and 1 cancel the countdown; options 2 to 4 restart it with this holder as
            // the receiver of ticks.
            if (option == 2 || option == 3 || option == 4) { // Timer options
                playManager.startTimer(timeLeftInSeconds, this);
            } else {
                playManager.cancelTimerTask();
            }
        }

        @Override
        public void onCountChanged(int timeLeftInSeconds) {
            // Posting to nameView applies the text on the view's message queue, whatever thread
            // delivers the tick.
            nameView.post(() -> updateCountdownText(timeLeftInSeconds));
        }

        public void bind(InnerItemData itemData) {
            this.itemData = itemData;
            nameView.setText(itemData.text);
            // The selected row gets larger text, a drawable background and red text; the other
            // rows are reset to a transparent background and white text.
            nameView.setTextSize(itemData.selected?18:14);
            if (itemData.selected) {
                nameView.setBackgroundResource(R.drawable.xml_episode_item_bg_2);
            } else {
                nameView.setBackgroundColor(0);
            }
            nameView.setSelected(itemData.selected);
            if (itemData.selected) {
                applySelectedOption();
            }
            int colorResId = itemData.selected?R.color.color_red:R.color.color_white;
            nameView.setTextColor(getResources().getColor(colorResId));
        }

        @Override
        public void onClick(View v) {
            // Tapping the current choice does nothing, so its running timer is not restarted.
            if (itemData.selected) {
                return;
            }
            clearPreviousSelection();
            itemData.selected = true;
            // Rebinding redraws both the old and the new selected rows.
            adapter.notifyDataSetChanged();
            // The event is posted even when no manager is set.
            EventBus.getDefault().post(new AutoCloseSelectedEvent(itemData.index));
            if (playManager == null) {
                return;
            }
            // A new choice starts from the option's full length, unlike bind, which continues the
            // remaining time.
            int timeLeftInSeconds = playManager.getSecondsForOption(itemData.index);
            applyCloseOption(timeLeftInSeconds);
        }


    }
}
