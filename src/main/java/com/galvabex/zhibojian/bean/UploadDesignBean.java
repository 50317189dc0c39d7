/*
 * Holds a response whose data returns an item_id and item_img_id; the outer class is Serializable,
 * but its nested MsgBean and DataBean are not.
 */
package com.galvabex.zhibojian.bean;

public class UploadDesignBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String item_id;
        public String item_img_id;
    }
}
