/*
 * Holds a response that pairs one shop's details with its goods: data.shop_info describes the
 * shop, and data.good_list lists goods that each repeat shop_id. No class here is Serializable, so
 * none can go into an Intent as a Serializable extra.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class ElementGoodsBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public ShopInfoBean shop_info;
        public List<GoodListBean> good_list;

        public static class ShopInfoBean {
            /**
             * is_follow and is_have_shop_info are flags kept as strings, not booleans.
             */
            public String is_follow;
            public String is_have_shop_info;
            public String shop_name;
            public String shop_url;
            public String shop_img;
            public String month_sales;
            public String shop_id;
        }

        public static class GoodListBean {
            public String good_id;
            public String shop_id;
            public String good_name;
            public String good_price;
            public String good_vip_price;
            public String good_url;
            public String createtime;
        }
    }
}
