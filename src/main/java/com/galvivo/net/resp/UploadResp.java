package com.galvivo.net.resp;

import java.util.List;

/**
 * The answer to an upload: one entry with the stored file's URL per uploaded file.
 */
public class UploadResp {

    private int code;
    private String msg;
    private List<DataBean> data;

    /**
     * The parsed list as it is, not a copy.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
