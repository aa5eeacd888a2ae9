/*
 * Gson target: a data array of steps, each with name, tip and type, kept in the order the response
 * gives.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

/**
 * Steps of an elevator order, in order. type ("1", "2", ...) tells steps apart, since names can
 * repeat; tip is the hint shown under the name.
 */
public class LiuChengBean {

    /**
     * Null when the JSON has no data key, so callers check getData() before iterating.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String name;
        private String tip;
        private String type;

        public String getName() {
            return name;
        }

        public String getTip() {
            return tip;
        }
    }
}
