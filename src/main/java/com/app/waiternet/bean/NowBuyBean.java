/*
 * Wraps one getNowBuy record that pairs a getGroup header (dp) with a single getChild entry
 * (allsp), not a list of entries; all three are non-static inner classes.
 */
package com.app.waiternet.bean;

public class NowBuyBean {

    public getNowBuy data;

    public class getNowBuy{

        public getGroup dp;
        public getChild allsp;

        public class getGroup{

            public String dp_id;
            public String dp_name;
            public String dp_pic;
        }

        public class getChild{

            public String p_id;
            public String p_bbjg;
            public String p_title;
            public String pictype;
            public String p_scjg;

            /**
             * g_sum is the only int field here and reads 0 when unset, while the string fields
             * read null.
             */
            public int g_sum;

            public String g_gwcgg;

            public String p_photopic;

        }
    }
}
