/*
 * Holds a list of product records for display, each field kept as a string. Each record adds a
 * boolean choose flag, false until setChoose(true), so selection state travels with the record.
 */
package com.app.waiternet.bean;

import java.util.List;

public class HomeTjprodBean {
    public List<GetTjprod> data;

    public class GetTjprod {
        public String p_bbjg;

        public String p_date;

        public String p_fhdq;

        public String p_id;

        public String p_issj;

        public String p_photopic;

        public String p_sid;

        public String p_spyf;

        public String p_title;

        public String p_xl;

        public String pictype;

        public boolean choose;

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
