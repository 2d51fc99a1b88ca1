/*
 * Wraps one record under data with eight public string fields; values such as ask_date and ask_zt
 * stay unparsed strings, so any formatting or comparison happens in callers.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :  个人中心-反馈详情
 * <p>
 * ============================================================
 **/

public class FeedBackDelBean {
    public GetFeedBackDel data;

    public class GetFeedBackDel {
        public String ask_id;
        public String ask_title;
        public String ask_ok;
        public String ask_photopic;
        public String ask_date;
        public String ask_content;
        public String ask_zt;
        public String ask_hf;
    }
}
