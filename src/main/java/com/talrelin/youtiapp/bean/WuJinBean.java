/*
 * Gson target with two levels: list holds the groups, and each group's data holds its sub-items,
 * all matched to fields by key name.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

/**
 * Hardware categories: groups (ListDTO) with a name and their sub-items (DataDTO). A sub-item's
 * type ("4" or "2") picks the bundled icon set and img is the 1-based icon index in it.
 */
public class WuJinBean {

    /**
     * Public and read directly; Gson leaves it null when the JSON has no list key.
     */
    public List<ListDTO> list;

    public static class ListDTO {
        private String name;
        private List<DataDTO> data;

        public String getName() {
            return name;
        }

        public List<DataDTO> getData() {
            return data;
        }

        public static class DataDTO {
            private String name;
            private String type;
            /**
             * Left at 0 when the key is missing, which no 1-based index uses.
             */
            private int img;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public int getImg() {
                return img;
            }
        }
    }
}
