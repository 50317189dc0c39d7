/*
 * Maps the getMyAddressList answer: the envelope fields plus a list of addresses. Its DataBean is
 * extended by AddressInfoBean for the single-address answer, so fields added here appear in both.
 */
package com.galvabex.zhibojian.bean;

import java.util.List;

/**
 * getMyAddressList answer.
 */
public class AddressListBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public List<DataBean> data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String address_id;
        public String name;
        public String tel;
        public String address_info;
        /**
         * "1" marks the default address.
         */
        public String is_default;
        public String mail;
    }
}
