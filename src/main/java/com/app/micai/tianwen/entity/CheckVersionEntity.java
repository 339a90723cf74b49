/*
 * Holds the response of a version check: an int update type, a description text and a URL, read
 * through getters only. There are no setters or constructor arguments, so values come from
 * reflection, such as a JSON parser.
 */
package com.app.micai.tianwen.entity;

public class CheckVersionEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int updateType;
        private String updateDesc, updateUrl;

        public int getUpdateType() { return updateType; }
        public String getUpdateDesc() { return updateDesc; }
        public String getUpdateUrl() { return updateUrl; }
    }
}
