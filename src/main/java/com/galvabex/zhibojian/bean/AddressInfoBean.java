package com.galvabex.zhibojian.bean;

/**
 * getMyaddressInfo answer: one address with its area ids and names; address_info is the detail
 * line only.
 */
public class AddressInfoBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;
    public DataBean data;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean extends AddressListBean.DataBean {
        public String province_id;
        public String city_id;
        public String area_id;
        public String province_name;
        public String city_name;
        public String area_name;
    }
}
