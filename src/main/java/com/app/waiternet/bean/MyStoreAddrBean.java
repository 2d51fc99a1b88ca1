/*
 * Holds one address record: dz_name, dz_tel and dz_adress, the name-and-id pairs dz_sf/dz_sf_id
 * and dz_sq/dz_sq_id, plus dz_id, dz_dpid and dz_type.
 */
package com.app.waiternet.bean;

public class MyStoreAddrBean {
    public GetMyStoreAddr data;

    public class GetMyStoreAddr {
        public String dz_adress;

        public  String dz_dpid;

        public  String dz_id;

        public  String dz_name;

        public  String dz_sf;

        public  String dz_sf_id;

        public  String dz_sq;

        public  String dz_sq_id;

        public  String dz_tel;

        public  String dz_type;
    }
}
