package com.app.waiternet.bean;

import java.util.ArrayList;

/**
 * ============================================================
 * Module: the reply of the merchant application check (sjyz)
 * <p>
 * ============================================================
 **/
public class VerifySettledBean {

    /**
     * The saved application; picture fields hold names relative to imgprefix[0].
     */
    public VerifySettled data;

    public class VerifySettled {
        public String rz_type;      // "1" personal, "2" enterprise
        public String rz_kdlx;      // store type
        public String rz_xm;
        public String rz_sfz;
        public String rz_tel;
        public String rz_adds;
        public String rz_wx;
        public String rz_zfb;
        public String rz_sfzzm;     // ID card front
        public String rz_sfzfm;     // ID card back
        public String rz_qymc;      // company name
        public String rz_yyzzhm;
        public String rz_yyzzadds;
        public String rz_zzjgdmzh;
        public String rz_yyzz;
        public String rz_zzjgdmz;
        public String rz_swdjz;
        public String rz_email;
        /**
         * Sent inside data, not beside it.
         */
        public ArrayList<String> imgprefix;
    }
}
