/*
 * Holds a list of home-page ad picture records, each with category, link, product and picture
 * identifiers plus start and end time strings. Only wl_url and wl_lx have a getter and setter; the
 * other fields are read and written directly.
 */
package com.app.waiternet.bean;

import java.util.List;

public class HomeGetAdpicBean {
    public List<getAdpicBean> data;

    public class getAdpicBean {
        public String wl_cateid;

        public String wl_catepid;

        public String wl_endid;

        public String wl_endtime;

        public String wl_linkid;

        public String wl_pic;

        public String wl_prodid;

        public String wl_starttime;

        public String wl_url;

        public String wl_lx;

        public String getWl_url() {
            return wl_url;
        }

        public void setWl_url(String wl_url) {
            this.wl_url = wl_url;
        }

        public String getWl_lx() {
            return wl_lx;
        }

        public void setWl_lx(String wl_lx) {
            this.wl_lx = wl_lx;
        }
    }
}
