/*
 * Holds one picture URL, with its selection and edit state kept as strings, not booleans.
 */
package com.galvabex.zhibojian.bean;

public class PicListBean {
    public String url="",isSel=""/*是否选择*/,isEdit=""/*是否编辑*/;

    public PicListBean(String url, String isSel, String isEdit) {
        this.url = url;
        this.isSel = isSel;
        this.isEdit = isEdit;
    }
}
