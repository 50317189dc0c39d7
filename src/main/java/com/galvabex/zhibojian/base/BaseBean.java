package com.galvabex.zhibojian.base;

/**
 * The bare answer envelope, for calls whose data nobody reads.
 */
public class BaseBean {

    public Integer code;
    public MsgBean msg;
    public Integer timestamp;

    public static class MsgBean {
        public String str;
        public String dialog;
    }
}
