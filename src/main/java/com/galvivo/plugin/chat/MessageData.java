/*
 * Models one chat message as a Gson bean: text, code, type, a data string, a call id with its
 * CallData result, a timestamp, a reply id and status, and the sender in UDataBean. Gson reads and
 * writes the fields through their @SerializedName keys, while sendState lives only in memory to
 * track a local send. toString serializes the whole object through the shared GsonHelper instance.
 */
package com.galvivo.plugin.chat;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

public class MessageData {

    /**
     * Sender details nested under the uData key; Gson maps uId, uLevel, uName and uIcon onto these
     * fields.
     */
    public static class UDataBean {
        @SerializedName("uId")
        private int userId;

        @SerializedName("uLevel")
        private int userLevel;

        @SerializedName("uName")
        private String userName;

        @SerializedName("uIcon")
        private String userIcon;

        public String getUserIcon() {
            return userIcon;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Result nested under the mCallData key; its integer code is the only value read.
     */
    public static class CallData {

        @SerializedName("code")
        private int code;

        public int getCode() {
            return code;
        }
    }

    @SerializedName("mMsg")
    private String msg;

    @SerializedName("mCode")
    private int code;

    @SerializedName("mType")
    private int type;

    /**
     * Raw string payload; any JSON inside it stays unparsed until a caller decodes it.
     */
    @SerializedName("mData")
    private String data;

    @SerializedName("mCallId")
    private int callId;

    @SerializedName("mCallData")
    private CallData callData;

    @SerializedName("mTime")
    private long time;

    @SerializedName("rId")
    private int replyId;

    @SerializedName("rStatus")
    private int replyStatus;

    @SerializedName("uData")
    private UDataBean userData;

    /**
     * Under Gson's default exclusion of transient fields, sendState is neither read from nor
     * written to JSON, so it is 0 on parsed messages and absent from toString output.
     */
    private transient int sendState = 0;

    public CallData getCallData() {
        return callData;
    }

    public int getCallId() {
        return callId;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getSendState() {
        return sendState;
    }

    public int getType() {
        return type;
    }

    public int getReplyId() {
        return replyId;
    }

    public UDataBean getUserData() {
        return userData;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public void setUserData(UDataBean userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        // Returns JSON rather than a readable summary, so logging a message prints its serialized
        // keys such as mMsg and uData.
        return GsonHelper.getInstance().toJson(this);
    }
}
