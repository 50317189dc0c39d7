/*
 * Reply to addVIPOrder: a status code, message texts, a timestamp, and the new VIP order's number
 * under data.
 */
package com.galvabex.zhibojian.bean;

/**
 * addVIPOrder answer.
 */
public class VipOrderInfoBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String user_vip_order_number;
    }
}
