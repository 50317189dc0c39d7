/*
 * Models a response with a status code, message, timestamp and a list of templates. Each template
 * holds its elements, and each element holds its placement in element_info. Nearly every value,
 * numbers and flags included, is kept as a String, so callers parse before use, e.g.
 * Float.parseFloat("1.7") gives 1.7f.
 */
package com.belbevia.imageeditlibrary.editimage.model;

import java.util.List;

public class TempleteEditBean {

    /**
     * Boxed, so it can be null and should be checked before comparing as an int.
     */
    public Integer code;
    public MsgBean msg;
    /**
     * Integer reaches 2147483647, so a seconds value like the sample 1579449448 fits.
     */
    public Integer timestamp;
    /**
     * A null or empty list means no templates; iterating a null list throws NullPointerException.
     */
    public List<DataBean> data;

    public static class MsgBean {
        /**
         * str : 操作成功
         * dialog : 恭喜您！操作成功了
         */

        public String str;
        public String dialog;
    }

    /**
     * One template: its ids, image paths, prices, timestamp and the elements placed on it.
     */
    public static class DataBean {
        /**
         * template_id : 校园
         * template_img : 1/31
         * is_look : 1
         * template_price : 50.00
         * template_vip_price : 65.00
         * createtime : 1579449448
         */

        public String template_id;
        public String template_img;
        public String user_id;
        public String is_look;
        /**
         * Prices are decimal text such as "50.00" and must be parsed before any arithmetic.
         */
        public String template_price;
        public String template_vip_price;
        public String template_img_new;
        public String template_img_new_min;
        public String createtime;
        /**
         * Null when absent, so check before looping over the elements.
         */
        public List<TemplateElementListBean> template_element_list;

        public static class TemplateElementListBean {
            /**
             * template_element_id : 1
             * element_name : 面具
             * element_id : 23
             * element_img : 1/17
             * element_remarks : 1
             * element_count : 0
             * element_x : 250
             * element_y : 250
             * lockType : 1
             * createtime : 1578034897
             * element_price : 0.00
             * is_collect : 1
             * element_info : {"LPStickerInfoScaleName":"1.7","LPStickerInfoCentreXName":"0.7","LPStickerInfoCentreYName":"0.45","orderId":"0","LPStickerInfoAngleName":"0","isFlip":"0"}
             */

            public String template_element_id;
            public String element_name;
            public String element_id;
            public String element_img;
            public String element_remarks;
            public String element_count;
            /**
             * element_x and element_y are whole-number text such as "250", while element_info
             * gives the centre as decimals such as "0.7".
             */
            public String element_x;
            public String element_y;
            public String lockType;
            public String createtime;
            public String element_price;
            public String is_collect;
            public ElementInfoBean element_info;

            /**
             * Placement of one element as text: scale, centre x and y, stacking order, angle and
             * flip flag. Float.parseFloat throws NumberFormatException on non-numeric text and
             * NullPointerException on null.
             */
            public static class ElementInfoBean {
                /**
                 * LPStickerInfoScaleName : 1.7
                 * LPStickerInfoCentreXName : 0.7
                 * LPStickerInfoCentreYName : 0.45
                 * orderId : 0
                 * LPStickerInfoAngleName : 0
                 * isFlip : 0
                 */

                public String LPStickerInfoScaleName;
                public String LPStickerInfoCentreXName;
                public String LPStickerInfoCentreYName;
                public String orderId;
                public String LPStickerInfoAngleName;
                /**
                 * In the sample this is "0" text, not a boolean, so compare it as a string or
                 * parse it first.
                 */
                public String isFlip;
            }
        }
    }
}
