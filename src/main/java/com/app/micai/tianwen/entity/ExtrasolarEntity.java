/*
 * Models the deep-sky response: a data object with three text fields and a list of objects, each
 * with display text fields and an int visible flag. Fields are private and have only getters, so
 * they are filled by reflection, such as a JSON parser, and stay null or 0 when absent.
 */
package com.app.micai.tianwen.entity;

import java.util.List;

public class ExtrasolarEntity {
    private DataDTO data;

    public DataDTO getData() { return data; }

    public static class DataDTO {
        private String dayLong, noMoth, noGalaxy;
        private List<NebulaListDTO> nebulaList;

        public String getDayLong() { return dayLong; }
        public String getNoMoth() { return noMoth; }
        public String getNoGalaxy() { return noGalaxy; }
        public List<NebulaListDTO> getNebulaList() { return nebulaList; }

        public static class NebulaListDTO {
            private String name, code, image, type, magnitude, distance, constellation, riseTime, setTime;
            /**
             * ExtrasolarAdapter treats 1 as visible tonight and every other value as not visible.
             */
            private int visible;

            public String getName() { return name; }
            public String getCode() { return code; }
            public String getImage() { return image; }
            public String getType() { return type; }
            public String getMagnitude() { return magnitude; }
            public String getDistance() { return distance; }
            public String getConstellation() { return constellation; }
            public String getRiseTime() { return riseTime; }
            public String getSetTime() { return setTime; }
            public int getVisible() { return visible; }
        }
    }
}
