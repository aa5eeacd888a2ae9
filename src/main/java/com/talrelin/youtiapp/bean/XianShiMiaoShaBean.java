/*
 * Holds flash-sale entries; Dialogs.showMsDialog shows MIAOSHAJIA and MIAOMAX as prices, GUIGE as
 * text, and counts down to ENDDATE.
 */
package com.talrelin.youtiapp.bean;

import java.util.List;

public class XianShiMiaoShaBean {

    public List<ResponselistDTO> responselist;

    public static class ResponselistDTO {

        public String ShopID;
        public String SNAME;
        public String GUIGE;
        public String MIAOSHAJIA;
        public String STARTDATE;
        public String ENDDATE;
        public String MIAOMAX;
        public String CUDAT;
        public String ID;
    }
}
