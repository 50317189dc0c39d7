/*
 * Models a reply for one template: its image strings, owner, prices, creation time, markup text
 * and a list of template elements. Each element mirrors the item-image element shape with centre,
 * angle, scale, flip and order info. It lacks good_id and element_code, and its info lacks
 * isAndroid. TemplateToItemImgConvet reads this type to build an ItemImgListBean.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.util.List;

public class TemplateItemBean {

    public Integer code;
    public MsgBean msg;
    public DataBean data;
    public Integer timestamp;

    public static class MsgBean {
        public String str;
        public String dialog;
    }

    public static class DataBean {
        public String is_look;
        public String template_id;
        public String template_img;
        public String template_img_new;
        /**
         * The converter copies only this small image, not template_img_new, into item_img_new.
         */
        public String template_img_new_min;
        public String user_id;
        public String template_price;
        public String template_vip_price;
        public String createtime;
        public String template_html;
        public List<TemplateElementListBean> template_element_list;

        public static class TemplateElementListBean {

            /**
             * The converter does not copy this id into any field of the result.
             */
            public String template_element_id;
            public String element_id;
            public String element_x;
            public String element_y;
            public String element_name;
            public String element_img;
            public ElementInfoBean element_info;
            public String createtime;
            public String is_collect;//是否收藏
            public String element_price;//价格
            public String element_count;//购买人数
            public String element_remarks;//额外价格文字
            public String lockType;//锁定状态

            public static class ElementInfoBean {

                public String LPStickerInfoCentreXName;
                public String LPStickerInfoAngleName;
                public String LPStickerInfoCentreYName;
                public String LPStickerInfoScaleName;

                public String orderId;
                public String isFlip;
            }
        }
    }
}
