/*
 * Serializable event payload carrying one boxed Integer position, set by the constructor, which
 * can hold null.
 */
package com.galvabex.zhibojian.bean;

import java.io.Serializable;

/**
 * 数据传递在这里
 */
public class EventBusBFragmemtBean implements Serializable {
    public Integer position;

    public EventBusBFragmemtBean(Integer position) {
        this.position = position;
    }
}
