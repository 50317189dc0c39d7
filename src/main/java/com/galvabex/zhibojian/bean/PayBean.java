package com.galvabex.zhibojian.bean;

/**
 * payOrder / payTeachOrder / payVIPOrder answer for pay_type "1" (Alipay).
 */
public class PayBean {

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
        /**
         * The order string handed to PayTask.payV2.
         */
        public String orderstring;
    }
}
