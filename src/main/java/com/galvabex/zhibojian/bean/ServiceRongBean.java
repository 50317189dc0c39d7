/*
 * Holds a response whose data carries a rong_id and rong_name as strings, inside the usual code,
 * message and timestamp wrapper.
 */
package com.galvabex.zhibojian.bean;

public class ServiceRongBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String rong_id;
        public String rong_name;
    }
}
