/*
 * Holds the response for a single user profile: name, phone, mail, VIP flag, VIP start and end
 * times, cash and avatar. It also carries the rong_id and rong_token pair. Every nested class is
 * Serializable as well, so the whole response can be passed through an Intent.
 */
package com.galvabex.zhibojian.bean;

public class MyInfoBean implements java.io.Serializable {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean implements java.io.Serializable {
        public String str;
        public String dialog;
    }

    public static class DataBean implements java.io.Serializable {
        public String user_id;
        public String user_name;
        public String user_tel;
        public String user_mail;
        public String user_is_vip;
        public String vip_begtime;
        public String vip_endtime;
        public String vip_free_price;
        public String user_cash;
        public String user_avatar;
        public String rong_id;
        public String rong_token;
    }
}
