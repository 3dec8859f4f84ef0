package com.galvivo.cast;

import com.galvivo.utils.thread.UIHandlerUtils;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.DefaultRegistryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the renderers (devices with an AVTransport service) the registry reports and tells the
 * listener of the list on the UI thread each time it changes.
 */
public class DevicesRegistryHandler extends DefaultRegistryListener {

    public interface OnDevicesChangeListener {
        void onDevicesChanged(List<Device> devices);
    }

    /**
     * Added to only inside the posted runnable, on the UI thread. The listener gets this same list
     * each time.
     */
    final List<Device> devices = new ArrayList<>();
    private OnDevicesChangeListener listener;

    public void setOnDevicesChangeListener(OnDevicesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void deviceAdded(Registry registry, final Device device) {
        // Devices without an AVTransport service cannot play media and are ignored.
        if (device.findService(DlnaControlManager.AV_TRANSPORT) == null) {
            return;
        }
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A device reported twice is kept once, but the listener is still told.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
                if (listener != null) {
                    listener.onDevicesChanged(devices);
                }
            }
        });
    }
}
