/*
 * Holds a response whose data returns an item_id and item_img_id pair as strings; its fields match
 * UploadDesignBean, but this class is not Serializable.
 */
package com.galvabex.zhibojian.bean;

public class SavedImageItemBean {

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
