package com.galvivo.cast;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The renderers found on the network, one row each (ItemViewHolder); a click on a row casts the
 * media set in DlnaControlManager to that device and the list closes once it plays.
 */
public class CastActivity extends BaseActivity implements DevicesRegistryHandler.OnDevicesChangeListener {

    private LinearLayout devicesLayout;
    private TextView emptyView;
    private final List<ItemViewHolder> rows = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cast;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        devicesLayout = findViewById(R.id.layout_cast_devices);
        emptyView = findViewById(R.id.tv_cast_searching);
        findViewById(R.id.iv_cast_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Binding is left to this screen. CastProvider only opens it when no renderer is chosen.
        DlnaManager.getInstance().bindUpnpService();
        DlnaManager.getInstance().registerListener(this);
    }

    @Override
    public void onDevicesChanged(List<Device> devices) {
        // Rows are rebuilt from the whole list on every change, and rows always holds the same
        // holders as the layout.
        devicesLayout.removeAllViews();
        rows.clear();
        for (Device device : devices) {
            ItemViewHolder row = new ItemViewHolder(this);
            row.bind(device);
            rows.add(row);
            devicesLayout.addView(row.itemView);
        }
        // The searching text shows while no renderer is known.
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A row was clicked: only that row shows its spinner.
     */
    public void onDeviceClicked() {
        // Turns off the spinner of every row, so the clicked row's spinner has to be set after
        // this call.
        for (ItemViewHolder row : rows) {
            row.setLoading(false);
        }
    }

    /**
     * The list closes once a device plays.
     */
    public boolean shouldStayOpen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleared before the activity goes away, so device changes stop reaching its views.
        DlnaManager.getInstance().clearListener();
        super.onDestroy();
    }
}
