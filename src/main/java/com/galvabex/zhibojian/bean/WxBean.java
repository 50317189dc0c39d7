/*
 * Reply to a WeChat pay request: besides the code, message and timestamp, data carries the is_pay
 * flag and an orderstring object of six string values.
 */
package com.galvabex.zhibojian.bean;

/**
 * payOrder / payTeachOrder / payVIPOrder answer for pay_type "0" (WeChat).
 */
public class WxBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        /**
         * "1" = already paid.
         */
        public String is_pay;
        public OrderstringBean orderstring;

        /**
         * All six values arrive as strings, timestamp included, unlike the Integer timestamp on
         * the outer reply.
         */
        public static class OrderstringBean {
            public String appid;
            public String partnerid;
            public String prepayid;
            public String noncestr;
            public String timestamp;
            public String sign;
        }
    }
}
