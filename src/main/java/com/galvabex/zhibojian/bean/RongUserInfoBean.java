/*
 * Holds the response for one user's display data: rong_id, avatar, name, phone and mail, all
 * strings, inside the usual code, message and timestamp wrapper.
 */
package com.galvabex.zhibojian.bean;

public class RongUserInfoBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String rong_id;
        public String user_avatar;
        public String user_name;
        public String user_tel;
        public String user_mail;
    }
}
