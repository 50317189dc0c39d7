/*
 * Carries a server reply with status code, message texts, timestamp and a data object holding one
 * item_id.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

public class AddItemBean {

    public Integer code;
    public MsgBean msg;
    public DataBean data;
    public Integer timestamp;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String item_id;
    }
}
