/*
 * Models the stargazing reply. Its data object gathers the current weather and moon, lists of
 * stargazing entries, QtzInfoBean entries and two forecasts, a BoTeReInfoBean, and AstroCalBean
 * entries with a date, title and description. Several nested classes are shared with other
 * entities. StarIndexEntity reuses StargaZingBean, and StarPlanetEntity reuses StargaZingBean,
 * QtzInfoBean and both forecast beans as list elements. All holders are getter-only and filled by
 * deserialization.
 */
package com.app.micai.tianwen.entity;

import java.util.List;

public class StargazingEntity {
    private DataBeanXX data;

    public DataBeanXX getData() { return data; }

    /**
     * Referenced by StarIndexEntity and StarPlanetEntity as StargazingEntity.DataBeanXX, so
     * renaming it breaks those references.
     */
    public static class DataBeanXX {
        private WeatherBean weather;
        private MoonBean moon;
        private List<StargaZingBean> stargaZing;
        private List<QtzInfoBean> qtzInfo;
        private List<SeventyWeatherBean> seventyWeather;
        private List<FifteenWeatherBean> fifteenWeather;
        private BoTeReInfoBean boTeReInfo;
        private List<AstroCalBean> astroCal;

        public WeatherBean getWeather() { return weather; }
        public MoonBean getMoon() { return moon; }
        public List<StargaZingBean> getStargaZing() { return stargaZing; }
        public List<QtzInfoBean> getQtzInfo() { return qtzInfo; }
        public List<SeventyWeatherBean> getSeventyWeather() { return seventyWeather; }
        public List<FifteenWeatherBean> getFifteenWeather() { return fifteenWeather; }
        public BoTeReInfoBean getBoTeReInfo() { return boTeReInfo; }
        public List<AstroCalBean> getAstroCal() { return astroCal; }

        /**
         * A narrower weather block than StarIndexEntity.DataBean.WeatherBean: this reply gives
         * only the text, temperature, humidity and PM grade.
         */
        public static class WeatherBean {
            private String text, temp, humidity, pmGrade;

            public String getText() { return text; }
            public String getTemp() { return temp; }
            public String getHumidity() { return humidity; }
            public String getPmGrade() { return pmGrade; }
        }

        public static class MoonBean {
            private String image, bright, moonPhase;

            public String getImage() { return image; }
            public String getBright() { return bright; }
            public String getMoonPhase() { return moonPhase; }
        }

        /**
         * Reused as a single object by StarIndexEntity and as list elements by StarPlanetEntity,
         * so a field change here affects all three replies.
         */
        public static class StargaZingBean {
            private String time, condes;
            /**
             * The only int in this file; it stays 0 when the key is missing, so a missing value
             * looks the same as a sent 0.
             */
            private int conditions;

            public String getTime() { return time; }
            public String getCondes() { return condes; }
            public int getConditions() { return conditions; }
        }

        /**
         * All four values are strings as sent, so callers must parse them before comparing.
         */
        public static class QtzInfoBean {
            private String time, cloud, seeing, transparency;

            public String getTime() { return time; }
            public String getCloud() { return cloud; }
            public String getSeeing() { return seeing; }
            public String getTransparency() { return transparency; }
        }

        /**
         * Each entry splits its moment into date and time strings, and nothing is parsed on
         * arrival, so ordering by time means comparing those strings.
         */
        public static class SeventyWeatherBean {
            private String date, time, temp, windDir, windLevel, windSpeed, humidity, precip, pop, pressure, cloud, dew;

            public String getDate() { return date; }
            public String getTime() { return time; }
            public String getTemp() { return temp; }
            public String getWindDir() { return windDir; }
            public String getWindLevel() { return windLevel; }
            public String getWindSpeed() { return windSpeed; }
            public String getHumidity() { return humidity; }
            public String getPrecip() { return precip; }
            public String getPop() { return pop; }
            public String getPressure() { return pressure; }
            public String getCloud() { return cloud; }
            public String getDew() { return dew; }
        }

        /**
         * Entries carry a date and a week label, an icon, day text and maximum and minimum
         * temperatures, all as strings.
         */
        public static class FifteenWeatherBean {
            private String date, week, icon, textDay, tempMax, tempMin;

            public String getDate() { return date; }
            public String getWeek() { return week; }
            public String getIcon() { return icon; }
            public String getTextDay() { return textDay; }
            public String getTempMax() { return tempMax; }
            public String getTempMin() { return tempMin; }
        }

        public static class BoTeReInfoBean {
            /**
             * Gson matches JSON keys to field names, so the reply must use the key tLevel; the
             * getter name getTLevel plays no part in the mapping.
             */
            private TLevelBean tLevel;
            private TClassBean tClass;

            public TLevelBean getTLevel() { return tLevel; }
            public TClassBean getTClass() { return tClass; }

            public static class TLevelBean {
                private String level, grade, sqm;

                public String getLevel() { return level; }
                public String getGrade() { return grade; }
                public String getSqm() { return sqm; }
            }

            public static class TClassBean {
                /**
                 * The field names are the JSON keys as they stand, and each value is a string.
                 */
                private String ground, m33, m31, galaxy, zodical;

                public String getGround() { return ground; }
                public String getM33() { return m33; }
                public String getM31() { return m31; }
                public String getGalaxy() { return galaxy; }
                public String getZodical() { return zodical; }
            }
        }

        /**
         * Entries carry a date, title and description; the list is null when its key is absent.
         */
        public static class AstroCalBean {
            private String date, title, desc;

            public String getDate() { return date; }
            public String getTitle() { return title; }
            public String getDesc() { return desc; }
        }
    }
}
