/*
 * Holds a response listing vip entries, each with vip_id, name, discount, vip_is_top,
 * vip_all_price, vip_pay_price, description and vip_day_sum, all strings; the nested classes are
 * not Serializable.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class VipBuyBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String vip_id;
        public String vip_name;
        public String vip_discount;
        public String vip_is_top;
        public String vip_all_price;
        public String vip_pay_price;
        public String vip_des;
        public String vip_day_sum;
    }
}
