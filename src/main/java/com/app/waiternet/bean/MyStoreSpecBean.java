/*
 * Holds a list of specification records. Each has an id, name, order id, date, category id, a
 * value list and a gg_check list, and can hold a list of its own type in allggList.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;
import java.util.List;

public class MyStoreSpecBean {
    public List<GetMyStoreSpecBean> data;

    public class GetMyStoreSpecBean {
        public List<GetMyStoreSpecBean> allggList;

        public String cat_id;

        public List<String> gg_check;
        public String gg_date;

        public String gg_id;

        public String gg_name;

        public String gg_orderid;

        public List<String> getGg_check() {
            return gg_check;
        }

        public void setGg_check(List<String> gg_check) {
            this.gg_check = gg_check;
        }

        public List<GetMyStoreSpecBean> getAllggList() {
            return allggList;
        }

        public void setAllggList(List<GetMyStoreSpecBean> allggList) {
            this.allggList = allggList;
        }

        /**
         * Declared as ArrayList while gg_check is a List, so only ArrayList instances can be
         * assigned here.
         */
        public ArrayList<String> gg_value;
    }

}
