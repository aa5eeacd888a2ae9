/*
 * Gson target for the category response: the JSON needs a data array whose objects carry name,
 * type and img keys, matched to fields by name.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

/**
 * Category list. Each entry has a name, a type ("1", "3", "5", "6": the icon set) and img, the
 * 1-based index of its bundled icon within that set.
 */
public class FeiLeiBean {

    public List<DataDTO> data;

    public static class DataDTO {
        private String name;
        private String type;
        /**
         * An int, so a missing img key leaves 0, which lies outside the 1-based index range.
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
