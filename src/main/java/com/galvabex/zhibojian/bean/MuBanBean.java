/*
 * Holds a response listing templates, each with an id, a name and three image strings:
 * template_img, template_img_new and template_img_new_min. No class here is Serializable.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class MuBanBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String template_id;
        public String template_name;
        public String template_img_new;
        public String template_img_new_min;
        public String template_img;
    }
}
