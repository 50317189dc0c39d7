/*
 * Serializable event payload pairing two string ids; the constructor takes baseId then currentId.
 */
package com.galvabex.zhibojian.bean;

import java.io.Serializable;

/**
 * 数据传递在这里
 */
public class EventBusCFragmemtBean implements Serializable {
    public String baseId,currentId;

    public EventBusCFragmemtBean(String baseId,String currentId) {
        this.baseId = baseId;
        this.currentId = currentId;
    }
}
