package com.belbevia.imageeditlibrary.utils;

public interface ImgSingleSelCallback {
    /**
     * Receives the text the user chose or typed.
     */
    void getSelect(String select);
}
