/*
 * Single-method callback that passes back an untyped result, which receivers must cast.
 */
package com.belbevia.imageeditlibrary.editimage.contorl;

public interface CallBackInterface {
    void getData(Object data);
}
