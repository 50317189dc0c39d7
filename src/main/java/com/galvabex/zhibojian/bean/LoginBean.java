package com.galvabex.zhibojian.bean;

/**
 * TelLogin / MailLogin answer. data is stored whole (Java-serialized) by BaseApplication.setUserInfo,
 * so DataBean is Serializable.
 */
public class LoginBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean implements java.io.Serializable {
        public String str;
        public String dialog;
    }

    public static class DataBean implements java.io.Serializable {
        public String user_token;

        public String getUser_token() {
            return user_token;
        }
    }
}
