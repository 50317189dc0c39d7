/*
 * Holds a response listing goods, each with good and shop ids, name, regular and VIP price, image
 * URL and creation time; prices are strings, so arithmetic needs parsing first.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class MyCollectionBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String good_id;
        public String shop_id;
        public String good_name;
        public String good_price;
        public String good_vip_price;
        public String good_url;
        public String createtime;
    }
}
