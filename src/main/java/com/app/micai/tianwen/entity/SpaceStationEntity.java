/*
 * Models the server reply listing visible passes for two space stations: data holds one list of
 * passes per station, and each pass keeps its fields as raw JSON strings. The classes have only
 * getters, so values arrive by deserialization, as Gson sets the private fields in ApiClient.
 */
package com.app.micai.tianwen.entity;

import java.util.List;

public class SpaceStationEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * A list stays null when its key is absent from the reply.
         */
        private List<SpaceStationBean> tiangongSeeStation, issSeeStation;

        public List<SpaceStationBean> getTiangongSeeStation() { return tiangongSeeStation; }
        public List<SpaceStationBean> getIssSeeStation() { return issSeeStation; }

        public static class SpaceStationBean {
            private String date, startTime, endTime, startDirection, endDirection, maxHeight, magnitude;

            public String getDate() { return date; }
            public String getStartTime() { return startTime; }
            public String getEndTime() { return endTime; }
            public String getStartDirection() { return startDirection; }
            public String getEndDirection() { return endDirection; }
            public String getMaxHeight() { return maxHeight; }
            public String getMagnitude() { return magnitude; }
        }
    }
}
