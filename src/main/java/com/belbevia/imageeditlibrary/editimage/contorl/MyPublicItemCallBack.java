/*
 * Callback that receives a parsed element list from the element, collection and local element list
 * requests.
 */
package com.belbevia.imageeditlibrary.editimage.contorl;

import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;

public interface MyPublicItemCallBack {
    void getData(ElementItemListBean bean);
}
