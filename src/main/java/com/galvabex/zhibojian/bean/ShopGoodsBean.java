/*
 * Holds a response grouping products by type: each DataBean has a type_id, a type_name and a list
 * of ListBean products with id, image, name, regular and VIP price, all strings.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class ShopGoodsBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String type_id;
        public String type_name;
        public List<ListBean> list;

        public static class ListBean {
            public String product_id;
            public String product_img;
            public String product_name;
            public String product_price;
            public String product_vip_price;
        }
    }
}
