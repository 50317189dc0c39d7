/*
 * Holds the response for one teach entry: the list fields plus teach_video, teach_html and
 * is_look, all strings. Only the outer class is Serializable; the nested MsgBean and DataBean are
 * not.
 */
package com.galvabex.zhibojian.bean;

public class TeachDetailsBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String teach_id;
        public String teach_name;
        public String teach_img;
        public String teach_price;
        public String teach_vip_price;
        public String teach_video;
        public String teach_html;
        public String is_look;
    }
}
