/*
 * Binds the cling Android UPnP service and, once it is connected, publishes a local MediaServer
 * device, attaches the registry handler that tracks discovered devices and starts a search through
 * the control point. getControlPoint returns null until onServiceConnected has run, which
 * DlnaControlManager checks before loading media. The single instance is created lazily through a
 * double-checked getInstance.
 */
package com.galvivo.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvivo.cast.bean.AudioInfo;
import com.galvivo.cast.bean.DeviceInfo;
import com.galvivo.cast.dms.MediaServer;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.FixedAndroidLogHandler;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.seamless.util.logging.LoggingUtil;

public class DlnaManager implements ServiceConnection {
    private static DlnaManager instance;

    public static DlnaManager getInstance() {
        if (instance == null) {
            synchronized (DlnaManager.class){
                if(instance == null) {
                    instance = new DlnaManager();
                }
            }
        }
        return instance;
    }
    /** 设备列表 */
    private List<DeviceInfo> devices = null;

    /** 服务是否已绑定 */
    private boolean bound = false;

    /** 音频列表 */
    private List<AudioInfo> audios = null;

    /** UPnP控制点 */
    private ControlPoint controlPoint = null;
    private AndroidUpnpService upnpService;

    private MediaServer mediaServer;

    /**
     * Receives registry events once onServiceConnected adds it; its devices list is what
     * registerListener hands to each new listener.
     */
    private DevicesRegistryHandler registryHandler = new DevicesRegistryHandler();

    /**
     * Sends cling's java.util.logging output to the Android log through FixedAndroidLogHandler.
     */
    protected DlnaManager() {
        devices = new ArrayList<>();
        audios = new ArrayList<>();
        LoggingUtil.resetRootHandler(new FixedAndroidLogHandler());
    }


    /**
     * Appends to devices without a duplicate check; onServiceConnected calls it on each connection
     * with the same server device.
     */
    public void addDevice2(Device dev) {
        DeviceInfo device = new DeviceInfo();
        device.setName(getDeviceName(dev));
        device.setDevice(dev);
        devices.add(device);
    }


    public void clearListener(){
        registryHandler.setOnDevicesChangeListener(null);
    }

    /** 控制点 */
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /**
     * 获取设备名称描述
     */
    public String getDeviceName(Device dev) {
        if (dev.getDetails() != null && dev.getDetails().getFriendlyName() != null) {
            return dev.getDetails().getFriendlyName();
        } else {
            return dev.getDisplayString();
        }
    }

    /**
     * The shared instance itself is the ServiceConnection; bound turns true only in
     * onServiceConnected, so calls made before the connection arrives are not filtered out.
     */
    public void bindUpnpService(){
        if(!isBound()){
            GlobalApp.getContext().bindService(new Intent(GlobalApp.getContext(), AndroidUpnpServiceImpl.class), getInstance(), Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isBound() {
        return bound;
    }

    public void registerListener(DevicesRegistryHandler.OnDevicesChangeListener listener) {
        registryHandler.setOnDevicesChangeListener(listener);
        // Sends the current device list at once, so the listener need not wait for the next
        // registry change.
        listener.onDevicesChanged(registryHandler.devices);
    }

    public void setBound(boolean bindState) {
        this.bound = bindState;
    }



    public void setUpnpService(AndroidUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DLog.d("onServiceConnected");
        setBound(true);
        setUpnpService((AndroidUpnpService) service);
        try {
            // The media server is built once and reused if the service connects again.
            if (mediaServer == null) {
                mediaServer = new MediaServer(GlobalApp.getContext());
            }
            upnpService.getRegistry().addDevice(mediaServer.getDevice());
            addDevice2(mediaServer.getDevice());
            upnpService.getRegistry().addListener(registryHandler);
            controlPoint = upnpService.getControlPoint();
            // An exception in any of these steps is only printed, which can leave controlPoint
            // unset and no search started.
            controlPoint.search();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing bound lets a later bindUpnpService call bind again.
        upnpService = null;
        setBound(false);
    }
}
