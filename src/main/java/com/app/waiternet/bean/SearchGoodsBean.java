/*
 * Wraps a list of GetSearchGoods entries, each with eleven string fields and a choose flag.
 */
package com.app.waiternet.bean;

import java.util.List;

public class SearchGoodsBean {

    public List<GetSearchGoods> data;
    public class GetSearchGoods{

        public String p_id;
        public String p_sid;
        public String p_title;
        public String p_bbjg;
        public String p_photopic;
        public String pictype;
        public String p_date;
        public String p_xl;
        public String p_spyf;
        public String p_fhdq;
        public String p_issj;


        /**
         * A primitive boolean, false on every new entry until setChoose(true); it sits beside the
         * string fields and has its own accessors.
         */
        public boolean choose;

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
