/*
 * Drives a single DLNA renderer through the cling control point. setMedia stores the URL, title,
 * type and start offset; play then either sends SetAVTransportURI followed by Play, or, after a
 * pause, only Play. play keeps the chosen device in mDevice, and pause, seek, stop, volume and
 * mute act on that device, silently doing nothing until play has set it. Each request runs
 * asynchronously: its failure and success overrides update the shared static state and report
 * through an OnExecuteListener or an ICastCallback posted to the UI handler.
 */
package com.galvivo.cast;

import android.text.TextUtils;

import com.galvivo.cast.Utils.Utils;
import com.galvivo.plugin.provider.ICastCallback;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.model.item.AudioItem;
import org.fourthline.cling.support.model.item.ImageItem;
import org.fourthline.cling.support.model.item.VideoItem;
import org.fourthline.cling.support.renderingcontrol.callback.SetMute;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;
import org.seamless.util.MimeType;

public class DlnaControlManager {

    /**
     * Created lazily by getInstance, so every caller shares one device, one set of media fields
     * and one play state.
     */
    private static DlnaControlManager instance;
    /** 播放状态: 0 初始, 1 播放中, 2 已暂停, 3 已停止或已设置媒体, 5 失败 */
    private static int state;
    private String url,title;
    private int mediaType;
    /**
     * -1 means no start offset; play seeks only when this is greater than zero, and the value is
     * in milliseconds because seek divides it by 1000.
     */
    private long startPosition = -1;
    public static final ServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    private static final ServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");
    private Device mDevice;

    public static DlnaControlManager getInstance() {
        if (instance == null) {
            instance = new DlnaControlManager();
        }
        return instance;
    }

    /**
     * Posts callback.onComplete to the UI handler, just as notifySuccess does; msg is not passed
     * on, and a null callback is skipped.
     */
    private void notifyFailure(final ICastCallback callback, String msg) {
        if (callback == null)
            return;

        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    private void notifySuccess(ICastCallback callback) {
        if (callback == null)
            return;

        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * Sends AVTransport Play to continue the media already on the renderer; it reports through
     * callback unless it is null, and returns without any callback when no device is set.
     */
    private void resume(final OnExecuteListener callback) {
        if (mDevice == null) {
            return;
        }
        Service service = mDevice.findService(AV_TRANSPORT);
        if (Utils.isNull(service) || Utils.isNull(DlnaManager.getInstance().getControlPoint())) {
            callback.onFailure("该设备无法投屏");
            return;
        }

        DlnaManager.getInstance().getControlPoint().execute(new Play(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                state = 5;
                if (callback != null) {
                    callback.onFailure("投屏失败");
                }
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                // 1 marks playing, so a later play call neither resumes nor reloads the media.
                state = 1;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Wraps url in a DIDLObject item whose kind comes from mediaType (1 video, 2 audio, 0 image)
     * and turns it into a string with DlnaMetadata.create; any other mediaType yields null
     * metadata, which play passes on as is.
     */
    private String buildMetadata(String url, String id, String title, String parentID, int mediaType) {
        DIDLObject object;
        // The resource accepts any MIME type and reports size 0.
        Res res = new Res(new MimeType("*", "*"), 0L, url);
        switch (mediaType) {
            case 1:
                object = new VideoItem(id, parentID, title, "unknow", res);
                break;
            case 2:
                object = new AudioItem(id, parentID, title, "unknow", res);
                break;
            case 0:
                object = new ImageItem(id, parentID, title, "unknow", res);
                break;
            default:
                object = null;
                break;
        }
        String metadata = object != null ? DlnaMetadata.create(object)  : null;
        DLog.d("metadata: " + metadata);
        return metadata;
    }

    public Device getDevice() {
        return mDevice;
    }

    /**
     * Sends AVTransport Pause; on success state becomes 2, so the next play call resumes with Play
     * instead of reloading the URI.
     */
    public void pause(final ICastCallback callback) {
        if (mDevice == null) {
            return;
        }
        Service service = mDevice.findService(AV_TRANSPORT);
        Pause mPause = new Pause(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                notifyFailure(callback, strMsg);
                state = 5;
            }

            @Override
            public void success(ActionInvocation invocation) {
                state = 2;
                notifySuccess(callback);
            }
        };
        DlnaManager.getInstance().getControlPoint().execute(mPause);
    }


    /**
     * Acts only in some states: 2 resumes, 0 or 3 loads the stored media, and in state 1 or 5
     * nothing is sent and listener is not called. An empty url shows a toast, also skips listener
     * and leaves dev unstored.
     */
    public void play(Device dev, final OnExecuteListener listener) {
        if (TextUtils.isEmpty(url)) {
            CommonToast.showToast("播放链接为空哦，不能播放");
            return;
        }
        // Stored before the state check, so later pause, seek, stop and volume calls target this
        // device even when play sends nothing.
        this.mDevice = dev;
        if (state == 2) {
            resume(listener);
        } else if ((state == 0) || (state == 3)) {
            String metadata = buildMetadata(url,"id", title, "0",mediaType);
            Service service = mDevice.findService(AV_TRANSPORT);
            if (Utils.isNull(service) || Utils.isNull(DlnaManager.getInstance().getControlPoint())) {
                listener.onFailure("该设备无法投屏");
                return;
            }

            try {
                SetAVTransportURI setAVTransportURI = new SetAVTransportURI(service, url,metadata) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                        DLog.d("play error:"+strMsg);
                        state = 5;
                        listener.onFailure("投屏失败");
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // The listener is told before playback starts; resume(null) then sends
                        // Play, and no one is notified of its result.
                        super.success(invocation);
                        state = 1;
                        listener.onSuccess();
                        resume(null);
                        if(startPosition > 0) {
                            // The delayed task reads the startPosition field when it runs, one
                            // second later on a pool thread, so a setMedia call in between changes
                            // the seek target.
                            ThreadPools.getInstance().executeDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    seek(startPosition, null);
                                }
                            },1000);

                        }
                    }
                };
                DlnaManager.getInstance().getControlPoint().execute(setAVTransportURI);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Relies on mDevice from an earlier play call; both listener outcomes reach the ICastCallback
     * as onComplete on the UI handler.
     */
    public void playWithCallback(final ICastCallback callback){
       play(mDevice, new OnExecuteListener() {
           @Override
           public void onFailure(String message) {
               notifyFailure(callback,message);
           }

           @Override
           public void onSuccess() {
               notifySuccess(callback);
           }
       });
    }

    public void seek(long position,final ICastCallback callback) {
        if (mDevice == null) {
            return;
        }
        Service service = mDevice.findService(AV_TRANSPORT);
        // Position is in milliseconds and is cut to whole seconds: 90500 becomes 90, sent as a
        // relative time of one minute thirty seconds. Seeking leaves state unchanged.
        Seek seek = new Seek(service, SeekMode.REL_TIME, ModelUtil.toTimeString(position/1000)) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                notifyFailure(callback,strMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                notifySuccess(callback);
            }
        };
        DlnaManager.getInstance().getControlPoint().execute(seek);
    }

    public void setMute(boolean desiredMute,final ICastCallback callback) {

        if (mDevice == null) {
            return;
        }
        // Uses the RenderingControl service rather than AVTransport, as setVolume does.
        Service service = mDevice.findService(RENDERING_CONTROL);
        SetMute setMute = new SetMute(service, desiredMute) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                notifyFailure(callback,strMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                notifySuccess(callback);
            }
        };

        DlnaManager.getInstance().getControlPoint().execute(setMute);
    }

    public void setVolume(long desiredVolume,final ICastCallback callback) {

        if (mDevice == null) {
            return;
        }
        Service service = mDevice.findService(RENDERING_CONTROL);
        // desiredVolume is passed on unchanged; no range check happens here.
        SetVolume mSetVolume = new SetVolume(service, desiredVolume) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                notifyFailure(callback,strMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                notifySuccess(callback);
            }
        };
        DlnaManager.getInstance().getControlPoint().execute(mSetVolume);
    }

    /**
     * Sets state 3 even during playback, so the next play call sends the new URI with
     * SetAVTransportURI; nothing is sent to the device here.
     */
    public void setMedia(String url,long startPosition, String title, int mediaType) {
        state = 3;
        this.url = url;
        this.startPosition = startPosition;
        // A null title becomes a fixed placeholder; the log line below still prints the original
        // argument.
        this.title = title == null ? "未知视频" : title;
        this.mediaType = mediaType;
        DLog.d("url=" + url + " name=" + title);
    }

    public void stop(final ICastCallback callback) {
        if (mDevice == null) {
            return;
        }
        Service service = mDevice.findService(AV_TRANSPORT);
        Stop mStop = new Stop(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
                state = 5;
                notifyFailure(callback,strMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                // 3 means the next play call reloads the stored media rather than resuming it.
                state = 3;
                notifySuccess(callback);
            }
        };
        DlnaManager.getInstance().getControlPoint().execute(mStop);
    }

    /**
     * Result interface for play and resume; onFailure receives a user-facing message.
     */
    public interface OnExecuteListener {
        void onFailure(String message);

        void onSuccess();
    }
}
