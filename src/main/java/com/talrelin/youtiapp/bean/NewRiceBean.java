/*
 * Holds a list of entries, each with ShopID, SNAME, GUIGE, img and NUM as Strings.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

public class NewRiceBean {

    public List<ResponselistDTO> responselist;

    public static class ResponselistDTO {

        public String ShopID;
        public String SNAME;
        public String GUIGE;
        public String img;
        public String NUM;
    }
}
