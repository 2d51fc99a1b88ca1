/*
 * Holds a list of attribute records, each with an id, name, value list, colour string, sx_isbx and
 * category id, and a getter and setter for each. Each record also has a checked flag and a list of
 * records of its own type, so one record can carry a nested attribute list.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;
import java.util.List;

public class MyStoreCpsxBean {
    public List<GetMyStoreCpsx> data;

    public class GetMyStoreCpsx {
        public String sx_catid;
        public ArrayList<String> sx_value;//属性值列表
        public String sx_ys;//属性颜色
        public String sx_isbx;
        public String sx_name;
        public String sx_id;

        public String getSx_id() {
            return sx_id;
        }

        public void setSx_id(String sx_id) {
            this.sx_id = sx_id;
        }

        public String getSx_name() {
            return sx_name;
        }

        public void setSx_name(String sx_name) {
            this.sx_name = sx_name;
        }

        public ArrayList<String> getSx_value() {
            return sx_value;
        }

        public void setSx_value(ArrayList<String> sx_value) {
            this.sx_value = sx_value;
        }

        public String getSx_ys() {
            return sx_ys;
        }

        public void setSx_ys(String sx_ys) {
            this.sx_ys = sx_ys;
        }

        public String getSx_isbx() {
            return sx_isbx;
        }

        public void setSx_isbx(String sx_isbx) {
            this.sx_isbx = sx_isbx;
        }

        public String getSx_catid() {

            return sx_catid;
        }

        public void setSx_catid(String sx_catid) {
            this.sx_catid = sx_catid;
        }

        public List<GetMyStoreCpsx> getAllsxData() {
            return allsxData;
        }

        public void setAllsxData(List<GetMyStoreCpsx> allsxData) {
            this.allsxData = allsxData;
        }

        /**
         * This one list backs two accessor pairs: getAllsxData/setAllsxData and
         * getAllsxList/setAllsxList all read or write it.
         */
        public List<GetMyStoreCpsx> allsxData;

        /**
         * False until setChecked(true) is called, as Java defaults boolean fields.
         */
        public boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Returns the same list as getAllsxData. A list stored through setAllsxData comes back
         * here unchanged, and the reverse also holds.
         */
        public List<GetMyStoreCpsx> getAllsxList() {
            return allsxData;
        }

        public void setAllsxList(List<GetMyStoreCpsx> allsxList) {
            this.allsxData = allsxList;
        }
    }
}
