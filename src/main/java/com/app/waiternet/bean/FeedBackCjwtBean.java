/*
 * Wraps a list of faq_id and faq_title pairs under data as public strings, with no accessors or
 * logic.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  反馈中心-常见问题数据
 * <p/>
 * ============================================================
 **/

public class FeedBackCjwtBean {
    public List<GetFeedBackCjwt> data;

    public class GetFeedBackCjwt {
        public String faq_id;
        public String faq_title;
    }
}
