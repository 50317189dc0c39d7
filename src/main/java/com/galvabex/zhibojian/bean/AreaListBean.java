package com.galvabex.zhibojian.bean;

import java.util.List;

/**
 * getAreaList answer: the areas under one pid ("0" = provinces, then cities, then districts).
 */
public class AreaListBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String area_id;
        public String area_name;
        public String pid;
    }
}
