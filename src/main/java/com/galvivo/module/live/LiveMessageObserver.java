/*
 * Turns chat room events into danmu on the player and records the comment task. Received, sent and
 * added messages are packed into a handler message and handled in handleMessage, which shows text
 * messages as danmu. Connection, error, send-failure and update events only log.
 */
package com.galvivo.module.live;

import android.graphics.Color;
import android.os.Message;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;

public class LiveMessageObserver implements IMessageObserver, WorkHandler.IWorkHandler {
    /**
     * Carries each message to handleMessage, which calls back into this object.
     */
    private WorkHandler workHandler;

    private IDanmuManagerProvider danmuProvider;

    public LiveMessageObserver() {
        workHandler = new WorkHandler(this);
        danmuProvider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
    }

    /**
     * Wraps the data in a pooled Message with what 0, the only code handleMessage acts on. A type
     * 1 message with send state 1 also completes the comment task here, at once rather than
     * through the handler.
     */
    private void dispatchMessage(MessageData data) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = data;
        workHandler.sendMessage(msg);

        if (data.getSendState() == 1 && data.getType() == 1) {
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT_LIVE);
        }
    }

    @Override
    public void onConnected() {
        DLog.e("ActivityLive", "onConnectionSuccess");

    }

    @Override
    public void onError(MessageException ex) {
        DLog.e("ActivityLive", "onConnectionError");
    }

    @Override
    public void onMessageReceived(MessageData data) {
        DLog.e("ActivityLive", "onMessageReceived");

        dispatchMessage(data);
    }

    @Override
    public void onSendFailed(MessageData data, MessageException ex) {
        DLog.e("ActivityLive", "onJoinFailed");
    }

    @Override
    public void onMessageSent(MessageData data) {
        DLog.e("ActivityLive", "onMessageEvent");

        dispatchMessage(data);
    }

    @Override
    public void onMessageUpdated(MessageData data) {
        DLog.e("ActivityLive", "onJoinSuccess");

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            MessageData data = (MessageData)msg.obj;

            // Only type 1 messages become danmu. Text longer than 20 characters is cut to its
            // first 19, so a 25 character message shows 19 and shorter ones show whole. Send state
            // 1 draws red; any other state draws light grey.
            if (data.getType() == 1) {
                String content = data.getMsg();
                if (content.length() > 20)
                    content = content.substring(0, 19);

                int color = 0xFFDADADA;
                if (data.getSendState() == 1)
                    color = Color.RED;
                danmuProvider.sendInstant(content, color);
            }
        }
    }


    @Override
    public void onMessageAdded(MessageData data) {
        DLog.e("ActivityLive", "onMessageSent");

        dispatchMessage(data);
    }
}
