/*
 * Holds a list of comments; each carries its text, time, author ids, name and head image, plus
 * list, a nested list of HuiFuListDTO replies.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

public class PingLunBean {

    public List<ResponselistDTO> responselist;

    public static class ResponselistDTO {

        public String pingdata;
        public String pingdate;
        public String userid;
        public String BUSERID;
        public String username;
        public String head;
        public List<HuiFuListDTO> list; //给当前评论的回复内容

        
        /**
         * Each reply stores ids, names and logos for two users, prefixed B and H, along with
         * CREATEDATE and DATA, all as Strings.
         */
        public static class HuiFuListDTO {

            public String CREATEDATE;
            public String BUSERID;
            public String BUSENAME;
            public String HUSERID;
            public String HUSENAME;
            public String HLOGO;
            public String BLOGO;
            public String DATA;
        }
    }
}
