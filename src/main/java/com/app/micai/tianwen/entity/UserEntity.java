/*
 * Models the user reply, of which only the isSign flag is mapped from the data object.
 */
package com.app.micai.tianwen.entity;

public class UserEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Stays 0 when the reply omits the key.
         */
        private int isSign;

        public int getIsSign() { return isSign; }

        public static class MedalBean {
            private int type;
            private String imgUrl;

            public int getType() { return type; }
            public String getImgUrl() { return imgUrl; }
        }
    }
}
