/*
 * Carries a server reply listing image types, each with an id, a name and a description as
 * strings, plus code, message and timestamp.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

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
        public String type_id;
        public String type_name;
        public String type_desc;
    }
}
