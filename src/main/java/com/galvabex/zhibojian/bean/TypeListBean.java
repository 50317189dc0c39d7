/*
 * Holds a response listing types, each DataBean holding a type_id, type_name and type_desc as
 * strings; none of these classes is Serializable.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class TypeListBean {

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
