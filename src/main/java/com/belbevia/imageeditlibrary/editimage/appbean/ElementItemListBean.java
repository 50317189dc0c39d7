/*
 * Carries a serializable server reply whose data lists elements with image strings, size, review
 * status and VIP flag.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.io.Serializable;
import java.util.List;

public class ElementItemListBean implements Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    /**
     * Stays null unless the reply fills it, so readers must check before iterating.
     */
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    /**
     * Every field is a String, so width, height and the status and VIP codes must be parsed before
     * any numeric use.
     */
    public static class DataBean {
        public String element_id;
        public String element_img;
        public String use_status;//当前元素审核状态 0审核中，1通过，2不通过
        public String element_x;//宽
        public String element_y;//高
        public String element_img_min;
        public String createtime;
        public String element_name;
        public String is_vip;//是否vip元素 1是 2不是
    }
}
