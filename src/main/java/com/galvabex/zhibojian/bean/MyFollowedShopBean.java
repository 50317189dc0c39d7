/*
 * Holds a response listing shops, each with id, name, image URL, month_sales and creation time,
 * all kept as strings, the sales figure included.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class MyFollowedShopBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String shop_id;
        public String shop_name;
        public String shop_url;
        public String month_sales;
        public String createtime;
    }
}
