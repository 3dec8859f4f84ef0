package com.galvivo.utils;

import android.util.Base64;

import com.galvivo.net.event.NetExceptionEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the app server's protected calls (paths under ".../security/..."): their query
 * goes out as one parameter "query" holding the encoded "k=v&..." text, and the "data" field of
 * their answer comes back encoded. The encoding is Base64 of the UTF-8 text; stubs/server uses
 * the same.
 */
public class ResponseDecodeManager {

    public static final ResponseDecodeManager INSTANCE = new ResponseDecodeManager();

    private ResponseDecodeManager() {
    }

    /**
     * The decoded text; text that is not in the encoding (plain JSON) comes back unchanged.
     */
    public String decode(String data) {
        if (data == null || data.isEmpty() || !data.matches("[A-Za-z0-9+/=\\s]+")) {
            return data;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    public String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Whether the protected calls take their query encoded.
     */
    public boolean isQueryEncrypted() {
        return true;
    }

    /**
     * Whether the call to path takes its query encoded.
     */
    public boolean needEncrypt(String path) {
        return isQueryEncrypted() && path != null && path.contains("/security/");
    }

    /**
     * Whether the answer text is a success of the server (code 200).
     */
    public boolean isValid(String json) {
        if (json == null) {
            return false;
        }
        try {
            return new JSONObject(json).optInt("code") == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports an answer's error code to the main screen.
     */
    public void handleErrorCode(int code) {
        EventBus.getDefault().post(new NetExceptionEvent(code, null));
    }
}
