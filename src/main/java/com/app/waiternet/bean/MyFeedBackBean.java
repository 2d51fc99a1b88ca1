/*
 * Holds a list of feedback entries, each with an id, title, content, date and the status string
 * ask_zt.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyFeedBackBean {
    public List<GetMyFeedBack> data;

    public class GetMyFeedBack {
        public String ask_content;

        public  String ask_date;

        public  String ask_id;

        public  String ask_title;

        public  String ask_zt;
    }
}
