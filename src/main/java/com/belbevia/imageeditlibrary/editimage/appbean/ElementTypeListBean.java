/*
 * Carries a serializable server reply listing element types by id and name.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.io.Serializable;
import java.util.List;

public class ElementTypeListBean implements Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String element_type_id;
        public String element_type_name;
        /**
         * Client-side selection flag that starts false on each new entry, so no type is marked
         * selected until code sets it.
         */
        public Boolean isSel=false;
    }
}
