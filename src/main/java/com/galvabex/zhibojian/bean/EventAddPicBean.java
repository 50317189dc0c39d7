package com.galvabex.zhibojian.bean;

import java.io.Serializable;

/**
 * 数据传递在这里
 */
public class EventAddPicBean implements Serializable {
}
