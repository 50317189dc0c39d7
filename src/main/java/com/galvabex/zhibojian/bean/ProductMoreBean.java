/*
 * Holds a response listing products, each with product and shop ids, name, regular and VIP price,
 * image, creation time and a separate good_id.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class ProductMoreBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String product_id;
        public String shop_id;
        public String product_name;
        public String product_price;
        public String product_vip_price;
        public String product_img;
        public String good_id;
        public String createtime;
    }
}
