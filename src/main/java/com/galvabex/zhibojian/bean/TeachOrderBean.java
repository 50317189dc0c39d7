/*
 * Holds a response for one teach order, giving its id, number and price as strings inside the
 * usual code, message and timestamp wrapper.
 */
package com.galvabex.zhibojian.bean;

public class TeachOrderBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String teach_order_id;
        public String teach_order_number;
        public String teach_order_price;
    }
}
