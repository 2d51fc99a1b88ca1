/*
 * Wraps a list of GetSsqArea entries, each pairing one ProvinceBean with a sondata list of
 * CityBean entries; all three are non-static inner classes.
 */
package com.app.waiternet.bean;

import java.util.List;

public class SsqAreaBean {

    public List<GetSsqArea> data;

    public class GetSsqArea {

        public ProvinceBean province;
        public List<CityBean> sondata;
    }

    public class ProvinceBean {

        public String provinceid;
        public String name;
    }

    public class CityBean {

        public String cityid;
        public String name;
    }
}
