/*
 * Models one order detail in three parts. hy holds order-level strings such as the list number,
 * totals, state codes and the user's name and picture. shdz holds a name, phone and address.
 * sonorder is a list of item-level entries with product name, spec, price, count and their own
 * state codes.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreOdelBean {
    public GetMyStoreOdel data;

    public class GetMyStoreOdel {
        public GetOdelHy hy;

        public GetOdelShdz shdz;

        public List<GetChildOrder> sonorder;

        /**
         * Item entries repeat the state strings ddzt, plzt, tkzt and zfzt that GetOdelHy holds at
         * order level, so each item carries its own values.
         */
        public class GetChildOrder {
            public String order_cpgg;

            public  String order_cpname;

            public  String order_cpprice;

            public  String order_ddzt;

            public  String order_msg;

            public  String order_plzt;

            public  String order_sum;

            public  String order_tkzt;

            public  String order_zfzt;

            public  String photopic;

            public  String pictype;
        }

        public class GetOdelShdz {
            public String address;

            public  String name;

            public  String tel;
        }

        public class GetOdelHy {
            public String date;

            public  String ddzt;

            public  String listnumber;

            public  String plzt;

            public  String remark;

            public  String sum;

            public  String tkzt;

            public  String total;

            public  String username;

            public  String userpic;

            public  String yfprice;

            public  String yhprice;

            public  String zfzt;
        }
    }
}
