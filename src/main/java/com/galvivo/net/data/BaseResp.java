package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.GsonHelper;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Holds the raw code, msg and data fields of a response. The data field is kept as a string and
 * parsed on demand.
 */
public class BaseResp {
    public <T> T getData(Class<T> tClass) {
        return GsonHelper.getInstance().fromJson(data, tClass);
    }

    /**
     * When isDetailDecode is true, the decoded text replaces the data field. A later call with
     * isDetailDecode set to true decodes it again.
     */
    public <T> T getDecodedData(Class<T> tClass, boolean isDetailDecode){
        if (isDetailDecode){
            data = ResponseDecodeManager.INSTANCE.decode(data);
        }
        T t = GsonHelper.getInstance().fromJson(data, tClass);
        return t;
    }

    public <T> T getTypedData(Type type){
        T t = GsonHelper.getInstance().fromJson(data, type);
        return t;
    }

    /**
     * This method has the same overwrite behaviour as getDecodedData.
     */
    public <T> T getDecodedTypedData(Type type, boolean isDetailDecode){
        if (isDetailDecode){
            data = ResponseDecodeManager.INSTANCE.decode(data);
        }
        T t = GsonHelper.getInstance().fromJson(data, type);
        return t;
    }

    public String getRawData() {
        return data;
    }

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private String data;

    /**
     * Fields are read in the order code, msg, data. A missing msg field is left null and data is
     * still read. A missing or unparsable code or data field stops the reads that follow, so code
     * can stay 0 while msg and data stay null.
     */
    public BaseResp(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.getInt("code");
            msg = jsonObject.optString("msg", null);
            data = jsonObject.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }


    /**
     * Only code 200 counts as success. A response that failed to parse leaves code at 0 and is
     * reported as not successful.
     */
    public boolean isSuccess(){
        return code == 200;
    }

}
