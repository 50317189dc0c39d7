/*
 * Copies a template reply into the item-image reply shape so the same code can display either. It
 * walks the template's element list in order and builds one new element and one new info object
 * per entry, copying matching fields across. Only data is set on the result; code, msg and
 * timestamp stay null.
 */
package com.belbevia.imageeditlibrary.editimage.appbean;

import java.util.ArrayList;
import java.util.List;

public class TemplateToItemImgConvet {

    /**
     * templateItemBean, its data, its template_element_list and every element_info must be
     * non-null, or a NullPointerException is thrown; an empty element list yields an empty,
     * non-null list.
     */
    public static ItemImgListBean convertBean(TemplateItemBean templateItemBean){
        ItemImgListBean itemImgListBean = new ItemImgListBean();
        ItemImgListBean.DataBean dataBean = new ItemImgListBean.DataBean();
        List<ItemImgListBean.DataBean.ItemImgElementListBean> itemImgElementListBeans = new ArrayList<>();

        dataBean.item_img = templateItemBean.data.template_img;
        // item_img_new takes the small template_img_new_min rather than template_img_new, and
        // item_img_name is left null.
        dataBean.item_img_new = templateItemBean.data.template_img_new_min;

        for (TemplateItemBean.DataBean.TemplateElementListBean templateElementListBean : templateItemBean.data.template_element_list){
            ItemImgListBean.DataBean.ItemImgElementListBean bean = new ItemImgListBean.DataBean.ItemImgElementListBean();
            ItemImgListBean.DataBean.ItemImgElementListBean.ElementInfoBean elementInfoBean = new ItemImgListBean.DataBean.ItemImgElementListBean.ElementInfoBean();

            // item_img_element_id, good_id and element_code have no source here and stay null in
            // each new element.
            bean.element_id = templateElementListBean.element_id;
            bean.createtime = templateElementListBean.createtime;
            bean.element_price = templateElementListBean.element_price;
            bean.element_count = templateElementListBean.element_count;
            bean.element_remarks = templateElementListBean.element_remarks;
            bean.lockType = templateElementListBean.lockType;
            bean.element_x = templateElementListBean.element_x;
            bean.element_y = templateElementListBean.element_y;
            bean.element_name = templateElementListBean.element_name;
            bean.element_img = templateElementListBean.element_img;
            bean.is_collect = templateElementListBean.is_collect;

            elementInfoBean.LPStickerInfoAngleName = templateElementListBean.element_info.LPStickerInfoAngleName;
            elementInfoBean.LPStickerInfoCentreXName = templateElementListBean.element_info.LPStickerInfoCentreXName;
            elementInfoBean.LPStickerInfoCentreYName = templateElementListBean.element_info.LPStickerInfoCentreYName;
            elementInfoBean.LPStickerInfoScaleName = templateElementListBean.element_info.LPStickerInfoScaleName;
            elementInfoBean.orderId = templateElementListBean.element_info.orderId;
            elementInfoBean.isFlip = templateElementListBean.element_info.isFlip;
            // Each element gets its own fresh info object, so the result shares no nested objects
            // with the template; isAndroid stays null.
            bean.element_info = elementInfoBean;

            itemImgElementListBeans.add(bean);
        }

        dataBean.item_img_element_list = itemImgElementListBeans;
        itemImgListBean.data = dataBean;

        return itemImgListBean;
    }
}
