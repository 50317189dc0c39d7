package com.galvabex.zhibojian.utils;

/**
 * Answer of the app's dialogs. Java, so Kotlin overrides may take either String or String?.
 */
public interface SingleSelectCallBack {
    void getSelect(String sel);
}
