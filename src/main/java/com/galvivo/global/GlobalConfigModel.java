package com.galvivo.global;

import java.util.List;

/**
 * The remote config as the server sends it: a list of entries, each a key with its value (plain
 * text or JSON text) and the version of that value.
 */
public class GlobalConfigModel {

    /**
     * This is null when the server sends no list; toMap treats that as empty.
     */
    private List<ConfigListBean> list;

    public List<ConfigListBean> getList() {
        return list;
    }

    /**
     * Gson fills these fields; there are no setters.
     */
    public static class ConfigListBean {
        private String key;
        private String value;
        private String version;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getVersion() {
            return version;
        }
    }
}
