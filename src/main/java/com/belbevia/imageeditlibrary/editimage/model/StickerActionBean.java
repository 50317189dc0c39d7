/*
 * Records one sticker action: actionType holds one of the ACTION_ string codes, and the remaining
 * fields carry whatever data that kind of action needs. Fields an action does not use keep their
 * default null.
 */
package com.belbevia.imageeditlibrary.editimage.model;

import com.belbevia.imageeditlibrary.editimage.view.StickerItem;

import java.util.LinkedHashMap;

public class StickerActionBean {

    /**
     * Each action code is a decimal string from "0" to "10", one per kind of action.
     */
    public static String ACTION_CREATE = "0";
    public static String ACTION_COPY = "1";
    public static String ACTION_FLIP = "2";
    public static String ACTION_LOCK = "3";
    public static String ACTION_TOP = "4";
    public static String ACTION_BOTTOM = "5";
    public static String ACTION_COLLECT = "6";
    public static String ACTION_DELETE = "7";
    public static String ACTION_MOVE = "8";
    public static String ACTION_SCALE = "9";
    public static String ACTION_CLEAR = "10";

    public String actionType;
    /**
     * Boxed, so it is null until set; unboxing a null Integer or Float throws
     * NullPointerException.
     */
    public Integer itemId;
    public Integer sortNum;
    public StickerItem stickerItem;

    public Float offsetX;//移动贴纸时,贴纸所做移动的偏移量
    public Float offsetY;//移动贴纸时,贴纸所做移动的偏移量

    public Boolean isCollect;//点击收藏时收藏贴纸的状态
    public Boolean isFlip;//贴纸当前水平翻转的状态
    public Boolean isLock;//贴纸当前锁定的状态

    public Float LPStickerInfoAngleName;//缩放时原贴纸的角度
    public Float LPStickerInfoScaleName;//缩放时原贴纸的缩放比例

    /**
     * LinkedHashMap iterates in the order keys were first put, so stickers come back in insertion
     * order, keyed by Integer id.
     */
    public LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();//临时贴纸集合
}
