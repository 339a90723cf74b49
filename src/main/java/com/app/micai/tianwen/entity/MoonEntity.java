/*
 * Wraps a LinkedList of moon phase items of the same MoonsInfoBean type that MoonAdapter shows;
 * PlanetPresenter passes the whole entity on to the view.
 */
package com.app.micai.tianwen.entity;

import java.util.LinkedList;

public class MoonEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private LinkedList<StarPlanetEntity.DataBean.MoonsInfoBean> moonsInfo;

        public LinkedList<StarPlanetEntity.DataBean.MoonsInfoBean> getMoonsInfo() { return moonsInfo; }
    }
}
