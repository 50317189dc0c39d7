/*
 * Holds a response listing teach entries, each with id, image, name, regular price and VIP price
 * as strings; TeachDetailsBean adds video, HTML and is_look for a single entry.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class TeachBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String teach_id;
        public String teach_img;
        public String teach_name;
        public String teach_price;
        public String teach_vip_price;
    }
}
