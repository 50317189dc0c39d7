/*
 * Carries a server reply whose data is a list of items, each with an id, a name, a creation time
 * and an image string.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.util.List;

public class BFragmentItemListBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    /**
     * Stays null unless the reply fills it, because the class sets no default.
     */
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String item_id;
        public String item_name;
        public String createtime;
        public String item_img;
    }
}
