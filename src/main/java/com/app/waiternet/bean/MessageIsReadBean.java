/*
 * Holds notice state per category. The data object has the fields notify_aftersale, notify_ems,
 * notify_order and notify_seller, each typed by its own inner class carrying the same three
 * strings: endtime, isread and subtitle.
 */
package com.app.waiternet.bean;

public class MessageIsReadBean {
    public GetMessageIsRead data;

    public class GetMessageIsRead {
        public NotifyAftersale notify_aftersale;

        public NotifyEmsBean notify_ems;

        public NotifyOrderBean notify_order;

        public NotifySeller notify_seller;

        /**
         * These inner classes share field names but are distinct types, so an instance of one
         * cannot be assigned to a field typed as another.
         */
        public class NotifySeller {
            public String endtime;

            public  String isread;

            public  String subtitle;
        }

        public class NotifyAftersale {
            public String endtime;

            public  String isread;

            public  String subtitle;
        }

        public class NotifyMessage {
            public String endtime;

            public  String isread;

            public  String subtitle;
        }

        public class NotifyEmsBean {
            public String endtime;

            public  String isread;

            public  String subtitle;
        }

        public class NotifyOrderBean {
            public String endtime;

            public  String isread;

            public  String subtitle;
        }
    }
}
