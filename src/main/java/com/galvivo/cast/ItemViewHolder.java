/*
 * One row of the device picker: it inflates the row view, shows a device's friendly name and, when
 * the name is clicked, asks DlnaControlManager to play on that device with itself as the listener.
 * Results from the cling callbacks are turned into WorkHandler messages, 1 for success and 2 for
 * failure, and handleMessage updates the views from those messages.
 */
package com.galvivo.cast;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.widgets.CommonToast;
import com.wang.avi.AVLoadingIndicatorView;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.model.meta.Device;
import org.greenrobot.eventbus.EventBus;

public class ItemViewHolder implements View.OnClickListener, DlnaControlManager.OnExecuteListener, WorkHandler.IWorkHandler {

    public View itemView;
    public AVLoadingIndicatorView loadingView;
    private TextView nameView;
    private final WorkHandler handler;
    public View statusView;
    public Device device;
    private CastActivity activity;

    ItemViewHolder(CastActivity cxt) {
        activity = cxt;
        itemView = LayoutInflater.from(cxt).inflate(R.layout.cast_device_item, null);
        nameView = (TextView) itemView.findViewById(R.id.tv_device_name);
        loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.loading_device);
        statusView = itemView.findViewById(R.id.iv_device_status);
        // The tag lets code holding only itemView get back to this holder.
        itemView.setTag(this);
        nameView.setOnClickListener(this);
        handler = new WorkHandler(this);
    }

    public void bind(Device dev) {
        this.device = dev;
        // Expects the device to have details; binding a new device also hides the loading spinner.
        nameView.setText(dev.getDetails().getFriendlyName());
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            loadingView.setVisibility(View.INVISIBLE);
            nameView.setTextColor(nameView.getResources().getColor(R.color.cast_device_selected));
            nameView.setSelected(true);
            CommonToast.showToast("投屏成功！");
            EventBus.getDefault().post(new DLNAEvent(0));
            // A successful cast closes the picker unless the activity asks to stay open.
            if(!activity.shouldStayOpen())
               activity.finish();
        }
        if (msg.what == 2) {
            loadingView.setVisibility(View.INVISIBLE);
            CommonToast.showToast((String) msg.obj);
        }
    }

    @Override
    public void onClick(View v) {
        // If play returns early (empty URL, or state 1 or 5), no listener call follows and the
        // spinner stays visible.
        activity.onDeviceClicked();
        setLoading(true);
        DlnaControlManager.getInstance().play(device, this);
    }

    @Override
    public void onFailure(String message) {
        // Message 2 carries the failure text in obj for the toast.
        handler.sendMessage(handler.obtainMessage(2, message));
    }

    @Override
    public void onSuccess() {
        handler.sendEmptyMessage(1);
    }
}
