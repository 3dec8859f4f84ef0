package com.galvivo.net;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every answer of the app's server: {"code":200,"msg":"...","data":...}.
 * Code 200 means success; any other code carries the reason in msg.
 */
public class BaseResult<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Only code 200 is success. An answer without "code" leaves 0 and fails.
        return code == 200;
    }
}
