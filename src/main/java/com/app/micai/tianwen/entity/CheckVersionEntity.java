package com.app.micai.tianwen.entity;

public class CheckVersionEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int updateType;
        private String updateDesc;
        private String updateUrl;
        private String versionName;
        private int versionCode;

        public int getUpdateType() { return updateType; }
        public String getUpdateDesc() { return updateDesc; }
        public String getUpdateUrl() { return updateUrl; }
        public String getVersionName() { return versionName; }
        public int getVersionCode() { return versionCode; }
    }
}
