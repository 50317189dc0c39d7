package com.galvabex.zhibojian.bean;

import java.io.Serializable;

/**
 * Posted by DesignHolder with the tapped row's position; DesignActivity opens the row menu.
 */
public class EventBusDesignBean implements Serializable {
    public Integer position;

    public EventBusDesignBean(Integer position) {
        this.position = position;
    }
}
