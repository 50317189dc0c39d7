/*
 * Models a serializable reply for one item image: its image strings and name, plus a list of
 * placed elements. Each element has position, name, image, price and lock fields and a nested info
 * object with centre, angle, scale, flip and order values, all stored as strings.
 * TemplateToItemImgConvet fills this same shape from a template reply, so both sources end up in
 * one type.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.io.Serializable;
import java.util.List;

public class ItemImgListBean implements Serializable {

    public Integer code;
    public MsgBean msg;
    public DataBean data;
    public Integer timestamp;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String item_img;
        public String item_img_new;
        public String item_img_name;
        public List<ItemImgElementListBean> item_img_element_list;

        public static class ItemImgElementListBean {

            public String item_img_element_id;
            public String element_id;

            public String element_x;
            public String element_y;
            public String element_name;
            public String element_img;
            public ElementInfoBean element_info;
            public String createtime;
            public String is_collect;//是否收藏
            public String element_price;//价格
            public String good_id;//商品id
            public String element_count;//购买人数
            public String element_remarks;//额外价格文字
            public String lockType;//锁定状态
            public String element_code;

            /**
             * Centre, angle and scale arrive as strings and must be parsed before use as numbers.
             */
            public static class ElementInfoBean {

                public String isFlip;
                public String LPStickerInfoCentreXName;
                public String LPStickerInfoAngleName;
                public String LPStickerInfoCentreYName;
                public String LPStickerInfoScaleName;

                public String isAndroid;
                public String orderId;
            }
        }
    }
}
