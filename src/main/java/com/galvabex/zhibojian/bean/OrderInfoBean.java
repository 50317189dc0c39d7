/*
 * Reply to addOrder: a status code, message texts, a timestamp, and the created order_number under
 * data.
 */
package com.galvabex.zhibojian.bean;

/**
 * addOrder answer.
 */
public class OrderInfoBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String order_number;
    }
}
