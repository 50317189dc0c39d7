/*
 * Serializable event payload carrying an image count as a string, not a number.
 */
package com.galvabex.zhibojian.bean;

import java.io.Serializable;

/**
 * 数据传递在这里
 */
public class EventImageCount implements Serializable {
    public String imgCount;

    public EventImageCount(String imgCount) {
        this.imgCount = imgCount;
    }
}
