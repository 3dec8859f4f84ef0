package com.galvivo.chat.core;

import com.galvivo.chat.model.UserData;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.utils.utils.GsonHelper;

/**
 * 功能：消息描述类(帮助初始化结构)
 */

public class MessageParser {

    private UserData userData;

    private IUserProvider userProvider = ComponentManager.getInstance().getProvider(IUserProvider.class);

    @interface Status {
    }


    @interface Type {
    }

    @interface Code {
    }

    @interface UserType {
    }

    /**
     * Marker annotations with no members or retention; they document the intent of int parameters
     * but check nothing.
     */
    public @interface SendType {
    }

    /**
     * Reads the user profile; createBaseMessage reads it again, so a later login or user change is
     * seen from the next message on.
     */
    public MessageParser() {
        userData = GsonHelper.getInstance().fromJson(userProvider.getUserInfoJson(), UserData.class);
    }


    public void attachUserData(MessageData baseData) {
        // Logged out, createBaseMessage carries no user data, so none is attached.
        baseData.setUserData(createBaseMessage().getUserData());
    }

    /**
     * 创建文字消息
     */
    public MessageData createTextMessage(int roomId, String content) {
        MessageData data = createBaseMessage();
        data.setCode(2);
        data.setMsg(content);
        data.setReplyId(roomId);
        data.setSendState(1);
        data.setType(0);
        return data;
    }

    /**
     * 创建rpc请求
     *
     * @param code   请求码
     */
    public MessageData createRequest(int roomId, @Code int code) {
        MessageData data = createBaseMessage();
        data.setCode(code);
        data.setSendState(1);
        data.setReplyId(roomId);
        // Requests are built as type 0; sendRpc overwrites this with type 2 before sending.
        data.setType(0);
        return data;
    }


    /**
     * The user's data is filled in only while a user is logged in; logged out, the message goes
     * without it.
     */
    public MessageData createBaseMessage() {
        MessageData data = new MessageData();
        data.setReplyStatus(1);
        data.setTime(System.currentTimeMillis());
        data.setSendState(1);
        if (userProvider != null && userProvider.isLogin()) {
            this.userData = GsonHelper.getInstance().fromJson(userProvider.getUserInfoJson(), UserData.class);
            MessageData.UDataBean userData = new MessageData.UDataBean();
            userData.setUserLevel(this.userData.getUserInfo().getLevel());
            userData.setUserName(this.userData.getUserInfo().getName());
            userData.setUserId(this.userData.getUserInfo().getId());
            userData.setUserIcon(this.userData.getProfile().getIcon());
            data.setUserData(userData);
        }
        return data;
    }

    /**
     * 设置是不是自己发送的消息
     */
    public void updateSendType(MessageData data) {
        // Needs a sender and a profile; the user's own message is state 1, anyone else's 0.
        if (data.getUserData() != null && userData != null)
            data.setSendState(data.getUserData().getUserId() == userData.getUserInfo().getId() ? 1 : 0);
    }

    /**
     * 是不是自己发送的消息
     */
    public boolean isSelfMessage(MessageData data) {
        // Ids are compared with ==, which works for primitive ids but compares references if they
        // are boxed.
        return userProvider != null
                && userProvider.isLogin()
                && data != null
                && data.getUserData() != null
                && data.getUserData().getUserId() == userData.getUserInfo().getId();
    }
}
