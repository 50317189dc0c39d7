/*
 * Holds three strings, type, pid and baseId; the two-argument constructor leaves baseId null.
 */
package com.belbevia.imageeditlibrary.editimage.model;

public class UpImgBean {

    public String baseId;
    public String type;
    public String pid;

    public UpImgBean(String type, String pid) {
        this.type = type;
        this.pid = pid;
    }

    public UpImgBean(String baseId, String type, String pid) {
        this.baseId = baseId;
        this.type = type;
        this.pid = pid;
    }
}
