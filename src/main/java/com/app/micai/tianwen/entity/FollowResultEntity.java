/*
 * Wraps a single int returnType inside data; a missing data object leaves getData returning null.
 */
package com.app.micai.tianwen.entity;

public class FollowResultEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int returnType;

        public int getReturnType() { return returnType; }
    }
}
