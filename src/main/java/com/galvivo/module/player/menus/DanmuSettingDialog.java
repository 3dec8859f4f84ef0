/*
 * Lets the user tune danmu show area, speed, opacity and font size, writing each change straight
 * into DanmuConfig. onCreateContentView inflates the layout, tints the three seek bars and finds
 * the font-size row; onViewCreated reads the current DanmuConfig values into them and then
 * attaches listeners. So the fields set in the first method must exist before the second runs. The
 * font-size row works like a radio group: the position of a child is the font-size value, and only
 * one child is colored as selected.
 */
package com.galvivo.module.player.menus;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dzxk.android.R;
import com.galvivo.plugin.danmu.DanmuConfig;

public class DanmuSettingDialog extends AbsPlayerMenuDialog {


    private SeekBar areaSeekBar, speedSeekBar, alphaSeekBar;
    private ViewGroup fontSizeList;
    private TextView selectedFontView;

    /**
     * DanmuConfig.fontSize is used as a child position, so a value outside the row's range marks
     * no child as selected.
     */
    private void initFontSizeViews() {
        int selectedIndex = DanmuConfig.fontSize;
        for (int i = 0; i < fontSizeList.getChildCount(); i++) {
            View fontSizeItemView = fontSizeList.getChildAt(i);
            if (selectedIndex == i) {
                selectedFontView = (TextView) fontSizeItemView;
                int color = fontSizeItemView.getContext().getResources().getColor(R.color.thumb_color);
                selectedFontView.setTextColor(color);
            }

            // The tag stores the position, so the click handler can recover the font-size value
            // without searching the row.
            fontSizeItemView.setTag(R.id.obj_data, i);
            fontSizeItemView.setOnClickListener(v -> onFontSizeClicked(fontSizeItemView, v));
        }
    }

    private void onFontSizeClicked(View itemView, View v) {
        // A second tap on the selected size returns early and does not write the config again.
        if (selectedFontView == v) {
            return;
        }
        if (selectedFontView != null) {
            selectedFontView.setTextColor(Color.WHITE);
        }
        TextView fontSizeView = (TextView) v;
        fontSizeView.setTextColor(itemView.getContext().getResources().getColor(R.color.thumb_color));
        selectedFontView = fontSizeView;
        // The tag holds the boxed position set in initFontSizeViews, e.g. 2 for the third child.
        int fontSize = (int) v.getTag(R.id.obj_data);
        DanmuConfig.setFontSize(fontSize);
    }

    public static void showDialog(FragmentManager fragmentManager) {
        DanmuSettingDialog dialog = new DanmuSettingDialog();
        dialog.show(fragmentManager, "AutoCloseMenuListDialog");
    }

    @Override
    protected View onCreateContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.danmu_setting_dialog, null);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        // SRC_IN tints the track and the thumb to the app colors while keeping their shapes.
        areaSeekBar = view.findViewById(R.id.seekbar_area);areaSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        areaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);

        speedSeekBar = view.findViewById(R.id.seekbar_speed);speedSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        speedSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);

        alphaSeekBar = view.findViewById(R.id.seekbar_alpha);alphaSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN);
        alphaSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.thumb_color), PorterDuff.Mode.SRC_IN);

        fontSizeList = view.findViewById(R.id.ll_font_size_list);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFontSizeViews();
        int area = DanmuConfig.showArea;
        // All three bars run from 0 to 10, so the DanmuConfig values are read as steps in that
        // range.
        areaSeekBar.setMax(10);
        areaSeekBar.setProgress(area);

        int speed = DanmuConfig.speed;
        speedSeekBar.setMax(10);
        speedSeekBar.setProgress(speed);


        int alpha = DanmuConfig.alpha;
        alphaSeekBar.setMax(10);
        alphaSeekBar.setProgress(alpha);

        // Listeners are attached only after the initial setProgress calls, so loading the stored
        // values doesn't write them back to DanmuConfig.
        areaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every change, not just on release, so the config follows the thumb as
                // it is dragged.
                DanmuConfig.setShowArea(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DanmuConfig.setSpeed(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DanmuConfig.setAlpha(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contentContainer.requestLayout();
    }


}
