/*
 * Holds a response whose data carries only vip_html, an HTML string, inside the usual code,
 * message and timestamp wrapper.
 */
package com.galvabex.zhibojian.bean;

public class HuiYuanQuanYiBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String vip_html;
    }
}
