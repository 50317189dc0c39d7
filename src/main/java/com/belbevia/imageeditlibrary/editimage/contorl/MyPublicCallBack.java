/*
 * Callback that receives a parsed element-type list from the main and sub element list requests.
 */
package com.belbevia.imageeditlibrary.editimage.contorl;

import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean;

public interface MyPublicCallBack {
    void getData(ElementTypeListBean bean);
}
