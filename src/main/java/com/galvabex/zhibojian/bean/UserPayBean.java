/*
 * Holds a response whose data carries one string, pay_user_is_vip, inside the usual code, message
 * and timestamp wrapper.
 */
package com.galvabex.zhibojian.bean;

public class UserPayBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String pay_user_is_vip;
    }
}
