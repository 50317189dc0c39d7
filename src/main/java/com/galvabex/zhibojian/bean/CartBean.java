/*
 * Holds a cart response grouped by shop: each DataBean is a shop with its good_list, and each good
 * carries its own selection flag beside ids, prices and count. Every nested class is Serializable,
 * so the whole tree can go into an Intent or Bundle.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class CartBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    /**
     * Defaults to true, so a new cart counts as fully selected until changed.
     */
    public Boolean selAll = true;//是否全选
    public List<DataBean> data;

    public static class MsgBean implements java.io.Serializable{
        public String str;
        public String dialog;
    }

    public static class DataBean implements java.io.Serializable{
        public String shop_id;
        public String shop_name;
        public String shop_url;
        public List<GoodListBean> good_list;

        public static class GoodListBean implements java.io.Serializable{
            /**
             * A primitive that defaults to true, so each good starts ticked; unlike selAll it can
             * never be null.
             */
            public boolean good_select = true;//是否勾选
            public String good_car_id;
            public String good_id;
            public String good_name;
            public String good_price;
            public String good_vip_price;
            public String good_url;
            public String is_real_good;
            public String taobao_good_id;
            /**
             * good_sum and the prices are strings, so totals need parsing first.
             */
            public String good_sum;
        }
    }
}
