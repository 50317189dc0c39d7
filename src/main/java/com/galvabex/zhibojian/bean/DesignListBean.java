/*
 * Holds the response for one item: data is a single DataBean with the item's name, price, cover
 * image and creation time. Its item_img_list gives each image with its own id, price and name.
 * Only the outer class is Serializable; the nested classes are not.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class DesignListBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    /**
     * Unlike the list responses, data here is one object, not a list.
     */
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String item_id;
        public String item_name;
        public String item_price;
        public String item_img;
        public String createtime;
        public List<ItemImgListBean> item_img_list;

        public static class ItemImgListBean {
            public String item_img_id;
            public String item_img_price;
            public String item_img_name;
            public String item_img;
            public String createtime;
        }
    }
}
