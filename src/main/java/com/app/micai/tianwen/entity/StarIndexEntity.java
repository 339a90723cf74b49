/*
 * Models the home-index reply, which bundles pieces shaped by other replies: its stargazing entry
 * type comes from StargazingEntity and its top-list items from TopicIndexEntity. The weather,
 * BoTeReInfoBean, moon and topic blocks are nested here. Every nested class is a getter-only
 * holder filled by deserialization. The nested LanetBean is referenced by no field here; it is the
 * element type of StarPlanetEntity's planetInfo list.
 */
package com.app.micai.tianwen.entity;

import java.util.List;

public class StarIndexEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * A single object here, while StargazingEntity and StarPlanetEntity hold lists of the same
         * type.
         */
        private StargazingEntity.DataBeanXX.StargaZingBean stargaZing;
        private WeatherBean weather;
        private BoTeReInfoBean boTeReInfo;
        private MoonBean moon;
        /**
         * Both topics share one shape, so one class serves the two JSON keys; either is null if
         * its key is absent.
         */
        private TopicOneBean topicOne, topicTwo;
        /**
         * Items reuse TopicIndexEntity's topic shape, so items from both replies expose the same
         * getters.
         */
        private List<TopicIndexEntity.DataBean> topList;

        public StargazingEntity.DataBeanXX.StargaZingBean getStargaZing() { return stargaZing; }
        public WeatherBean getWeather() { return weather; }
        public BoTeReInfoBean getBoTeReInfo() { return boTeReInfo; }
        public MoonBean getMoon() { return moon; }
        public TopicOneBean getTopicOne() { return topicOne; }
        public TopicOneBean getTopicTwo() { return topicTwo; }
        public List<TopicIndexEntity.DataBean> getTopList() { return topList; }

        public static class WeatherBean {
            /**
             * Every weather value, including temperature and humidity, is a string and must be
             * parsed before numeric comparison.
             */
            private String text, temp, cloud, pmGrade, weatherIcon, humidity, windDir, windScale, pressure, vis;

            public String getText() { return text; }
            public String getTemp() { return temp; }
            public String getCloud() { return cloud; }
            public String getPmGrade() { return pmGrade; }
            public String getWeatherIcon() { return weatherIcon; }
            public String getHumidity() { return humidity; }
            public String getWindDir() { return windDir; }
            public String getWindScale() { return windScale; }
            public String getPressure() { return pressure; }
            public String getVis() { return vis; }
        }

        /**
         * Distinct from StargazingEntity.DataBeanXX.BoTeReInfoBean, which has a different shape,
         * so imports must pick the right one.
         */
        public static class BoTeReInfoBean {
            private LevelInfoBean levelInfo;
            private String sqm, desc;

            public LevelInfoBean getLevelInfo() { return levelInfo; }
            public String getSqm() { return sqm; }
            public String getDesc() { return desc; }

            public static class LevelInfoBean {
                private String text, level, icon;

                public String getText() { return text; }
                public String getLevel() { return level; }
                public String getIcon() { return icon; }
            }
        }

        public static class MoonBean {
            private String image, gazing, gazingIcon, gazingText, weatherText, moonText, bottomText;

            public String getImage() { return image; }
            public String getGazing() { return gazing; }
            public String getGazingIcon() { return gazingIcon; }
            public String getGazingText() { return gazingText; }
            public String getWeatherText() { return weatherText; }
            public String getMoonText() { return moonText; }
            public String getBottomText() { return bottomText; }
        }

        public static class TopicOneBean {
            /**
             * Stays 0 when the reply carries no id.
             */
            private int id;
            private String title, url;

            public int getId() { return id; }
            public String getTitle() { return title; }
            public String getUrl() { return url; }
        }

        /**
         * Element type of StarPlanetEntity's planetInfo list; rise and set times are kept as
         * strings.
         */
        public static class LanetBean {
            private String name, image, riseTime, setTime, constellation, status;

            public String getName() { return name; }
            public String getImage() { return image; }
            public String getRiseTime() { return riseTime; }
            public String getSetTime() { return setTime; }
            public String getConstellation() { return constellation; }
            public String getStatus() { return status; }
        }
    }
}
