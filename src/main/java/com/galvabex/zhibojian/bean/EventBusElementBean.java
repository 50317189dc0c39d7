/*
 * Serializable event payload carrying three string ids; the constructor takes baseId, currentId
 * and treeId in that order, so swapped arguments still compile.
 */
package com.galvabex.zhibojian.bean;

import java.io.Serializable;

/**
 * 数据传递在这里
 */
public class EventBusElementBean implements Serializable {
    public String baseId,currentId,treeId;

    public EventBusElementBean(String baseId,String currentId,String treeId) {
        this.baseId = baseId;
        this.currentId = currentId;
        this.treeId = treeId;
    }
}
