/*
 * Holds a banner list response: a boxed code, a message pair and a timestamp around a list of
 * DataBean entries. MyBannerAdapter reads each entry's image URL, name and web link.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class BannerBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String is_web;
        public String banner_id;
        public String banner_name;
        public String banner_url;
        public String banner_web_url;
    }
}
