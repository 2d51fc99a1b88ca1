/*
 * Wraps one record holding url and code strings under data, with no logic.
 */
package com.app.waiternet.bean;

public class SendMsgGetCodeBean {

    public GetSendMsgCode data;

    public class GetSendMsgCode{

        public String url;
        public String code;
    }
}
