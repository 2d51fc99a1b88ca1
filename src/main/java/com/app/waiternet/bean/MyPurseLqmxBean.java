/*
 * Holds a list of records with id, date, list number, pay type and total, all kept as strings.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyPurseLqmxBean {
    public List<GetMyPurse> data;

    public class GetMyPurse {
        public String date;

        public  String id;

        public  String listnumber;

        public  String paytype;

        public  String total;
    }
}
