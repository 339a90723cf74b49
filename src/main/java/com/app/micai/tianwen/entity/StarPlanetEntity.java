/*
 * Models a reply that combines moon entries with lists whose element types come from
 * StargazingEntity and StarIndexEntity. One parsed object thus carries moon, stargazing,
 * LanetBean, QtzInfoBean and two forecast lists. Only getters exist, and each list is null when
 * its key is absent.
 */
package com.app.micai.tianwen.entity;

import java.util.LinkedList;
import java.util.List;

public class StarPlanetEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Declared as LinkedList, so Gson builds a LinkedList and callers get its deque operations
         * such as removeFirst; the other lists use the plain List type.
         */
        private LinkedList<MoonsInfoBean> moonsInfo;
        private List<StargazingEntity.DataBeanXX.StargaZingBean> stargaZing;
        private List<StarIndexEntity.DataBean.LanetBean> planetInfo;
        private List<StargazingEntity.DataBeanXX.QtzInfoBean> qtzInfo;
        private List<StargazingEntity.DataBeanXX.SeventyWeatherBean> seventyWeather;
        private List<StargazingEntity.DataBeanXX.FifteenWeatherBean> fifteenWeather;

        public LinkedList<MoonsInfoBean> getMoonsInfo() { return moonsInfo; }
        public List<StargazingEntity.DataBeanXX.StargaZingBean> getStargaZing() { return stargaZing; }
        public List<StarIndexEntity.DataBean.LanetBean> getPlanetInfo() { return planetInfo; }
        public List<StargazingEntity.DataBeanXX.QtzInfoBean> getQtzInfo() { return qtzInfo; }
        public List<StargazingEntity.DataBeanXX.SeventyWeatherBean> getSeventyWeather() { return seventyWeather; }
        public List<StargazingEntity.DataBeanXX.FifteenWeatherBean> getFifteenWeather() { return fifteenWeather; }

        /**
         * Each entry keeps all eight fields as strings, including height and position.
         */
        public static class MoonsInfoBean {
            // time is yyyy-MM-dd, date is MM-dd
            private String time, date, image, desc, sing, fall, height, position;

            public String getTime() { return time; }
            public String getDate() { return date; }
            public String getImage() { return image; }
            public String getDesc() { return desc; }
            public String getSing() { return sing; }
            public String getFall() { return fall; }
            public String getHeight() { return height; }
            public String getPosition() { return position; }
        }
    }
}
