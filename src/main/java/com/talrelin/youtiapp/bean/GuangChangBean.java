/*
 * Holds a list of posts; each entry is a set of public Strings plus zan, a nested ZanDTO with two
 * Strings of its own, so a like state is read as zan.zan and zan.zanNum.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

public class GuangChangBean {
    
    public List<ResponselistDTO> responselist;
    
    public static class ResponselistDTO { 

        public String TieZiId;
        public String Manageid;
        public String Managename;
        public String Managelogo;
        public String title;
        public String data;
        public ZanDTO zan;
        public String pingruns;
        public String pic;
        public String cdate;
        public String STYPE;
        
        public static class ZanDTO { 

            public String zan;
            public String zanNum;
            
            
        }
    }
}
