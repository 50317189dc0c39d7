/*
 * Describes one element for saving: its id, its lock state and placement info with centre, angle,
 * scale, a scaleAndAngle pair, flip and order, all strings. A list of these is passed to
 * getJsonStrData.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.io.Serializable;

public class UpLoadElementListBean implements Serializable {

    public String element_id;
    public ElementInfoBean element_info;
    public String lockType;


    public static class ElementInfoBean {

        public String LPStickerInfoCentreXName;
        public String LPStickerInfoAngleName;
        public String LPStickerInfoCentreYName;
        public String LPStickerInfoScaleName;
        public String scaleAndAngleX;
        public String scaleAndAngleY;
        public String isAndroid;
        public String isFlip;
        public String orderId;
    }
}
