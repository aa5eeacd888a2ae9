/*
 * Data holder with one public list, responselist, of entries whose eleven fields are all public
 * Strings; no parsing, defaults or checks happen in this class.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

public class DianTiListBean {

    public List<ResponselistDTO> responselist;

    public static class ResponselistDTO {

        public String SHOPID;
        public String PINPAILOGO;
        public String PINPAINAME;
        public String SPIC;
        public String SNAME;
        public String SJIAGE;
        public String STYPE;
        public String SDESC;
        public String xiangqings;
        public String guiges;
        public String STATUS;
        
        
    }
}
