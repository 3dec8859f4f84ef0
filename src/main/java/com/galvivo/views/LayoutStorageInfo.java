/*
 * Shows how full device storage is, as a progress bar plus a text line. initViews finds both views
 * and fills them once, and refreshStorageInfo can be called again later to recompute. Used space
 * is total minus available. Above 95% the bar turns to a warning colour and the text switches to a
 * warning message.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.views.widgets.ProgressView;

public class LayoutStorageInfo extends BaseLayout {
    private ProgressView progressView;
    private TextView infoText;

    public LayoutStorageInfo(Context context) {
        super(context);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_storage_info;
    }

    @Override
    protected void initViews(View view) {
        progressView = (ProgressView) findViewById(R.id.view_inf);
        infoText = (TextView) findViewById(R.id.text_inf);
        refreshStorageInfo();
    }

    public void refreshStorageInfo() {
        try {
            long usableSpace = FileUtils.getAvailableSize();
            long totalSpace = FileUtils.getTotalSize();
            long usedSpace = totalSpace - usableSpace;
            // For example, 64 GB total with 2 GB available gives 62 GB used and a ratio of
            // 0.96875, which takes the warning branch.
            float percent = (float) usedSpace / totalSpace;
            String info = String.format(getStringById(R.string.layout_mem_inf_space), FileUtils.formatSize(usedSpace), FileUtils.formatSize(totalSpace));
            if (percent > 0.95) {
                // 95%以上的情况下
                progressView.setColor(getColorCompat(R.color.color_ffFCAA01));
                info = getStringById(R.string.layout_mem_inf_space_waring);
                infoText.setTextColor(0xFFffffff);
            } else {
                infoText.setTextColor(0xFF45485B);
            }
            progressView.setPercent(percent);
            infoText.setText(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
