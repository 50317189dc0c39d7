/*
 * Holds a response listing orders three levels deep. Each order has its number, contact fields,
 * price, order and pay status, and a shop_list. Each shop has a good_list, and each good carries
 * an order_good_id beside its good_id. Only the outer class is Serializable.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class OrderListBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String order_id;
        public String order_number;
        public String user_tel;
        public String user_mail;
        public String order_price;
        public String order_status;
        public String pay_status;
        public String createtime;
        public String order_remarks;
        /**
         * all_good_sum is a string kept apart from the nested goods lists; nothing here derives it
         * from them.
         */
        public String all_good_sum;
        public List<ShopListBean> shop_list;

        public static class ShopListBean {
            public String shop_id;
            public String shop_name;
            public String shop_url;
            public List<GoodListBean> good_list;

            public static class GoodListBean {
                public String good_id;
                public String good_name;
                public String good_price;
                public String good_url;
                public String good_vip_price;
                public String order_good_id;
            }
        }
    }
}
