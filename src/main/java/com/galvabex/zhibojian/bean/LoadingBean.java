/*
 * Holds a response listing loading entries, each with id, name, URL and loading_time; all four are
 * strings, so any time value must be parsed before use.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

public class LoadingBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String loading_id;
        public String loading_name;
        public String loading_url;
        public String loading_time;
    }
}
