/*
 * Holds the response for one good's details: ids, name, regular and VIP prices, an HTML body and
 * creation time. It nests a ShopInfoBean for the shop and keeps is_collect, is_real_good and
 * is_car as strings. The outer class is Serializable but the nested ones are not.
 */
package com.galvabex.zhibojian.bean;

public class GoodInfoBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String good_id;
        public String good_name;
        public String good_price;
        public String good_vip_price;
        public String good_url;
        public String good_html;
        public String good_rong_id;
        public String createtime;
        /**
         * shop_id is stored here and again inside shop_info; nothing in this class keeps the two
         * equal.
         */
        public String shop_id;
        public ShopInfoBean shop_info;
        public String is_collect;
        public String is_real_good;
        public String is_car;
        public String taobao_good_id;

        public static class ShopInfoBean {
            public String shop_name;
            public String shop_url;
            public String shop_img;
            public String shop_id;
        }
    }
}
