/*
 * Holds a response listing pictures, each with image, name, remark, two type fields, creation time
 * and share_url, plus a nested list. Its ListBean entries repeat the picture fields but have no
 * share_url and no list of their own.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class PicDataBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String picture_id;
        public String picture_img;
        public String picture_name;
        public String picture_remark;
        public String picture_one_type;
        public String picture_two_type;
        public String createtime;
        public String share_url;
        /**
         * ListBean has no list field, so nesting stops at two levels.
         */
        public List<ListBean> list;

        public static class ListBean {
            public String picture_id;
            public String picture_img;
            public String picture_name;
            public String picture_remark;
            public String picture_one_type;
            public String picture_two_type;
            public String createtime;
        }
    }
}
