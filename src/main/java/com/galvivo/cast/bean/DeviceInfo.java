package com.galvivo.cast.bean;

import org.fourthline.cling.model.meta.Device;

/**
 * A device found on the network, with the name shown for it.
 */
public class DeviceInfo {

    /**
     * name is the name shown; device is the Cling device it stands for.
     */
    private String name;
    private Device device;

    public void setName(String name) {
        this.name = name;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
