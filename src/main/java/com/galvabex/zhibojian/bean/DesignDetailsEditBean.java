/*
 * Plain holder for one element's count, price and remarks as strings, keyed by
 * item_img_element_id.
 */
package com.galvabex.zhibojian.bean;

public class DesignDetailsEditBean {
    public String item_img_element_id;
    public String element_count;
    public String element_price;
    public String element_remarks;
}
