/*
 * Holds a list of message entries, each with content and date strings plus dpid, dpname and dppic.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MessageHdxxBean {
    public List<GetMessageHdxx> data;

    public class GetMessageHdxx {
        public String content;

        public  String date;

        public  String dpid;

        public  String dpname;

        public  String dppic;
    }
}
