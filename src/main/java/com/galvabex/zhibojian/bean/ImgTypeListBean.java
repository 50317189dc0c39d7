/*
 * Holds a response listing picture types; each DataBean pairs a picture_type_id with its
 * picture_type_name, and the ids are strings, not numbers.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class ImgTypeListBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String picture_type_id;
        public String picture_type_name;
    }
}
