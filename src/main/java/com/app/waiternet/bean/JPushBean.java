/*
 * Models a push notification payload: title, subtitle, type, date and image address, plus a nested
 * parameters object holding goods, order and shop ids and a link.
 */
package com.app.waiternet.bean;

public class JPushBean {
    public GetJPush content;

    public class GetJPush {
        public String notify_date;

        public String notify_imgurl;

        public GetChildJPush notify_parameters;

        public String notify_subtitle;

        public String notify_title;

        public String notify_type;

        public class GetChildJPush {
            public String goodsid;

            public String orderid;

            public String shopid;

            public String url;
        }
    }
}
