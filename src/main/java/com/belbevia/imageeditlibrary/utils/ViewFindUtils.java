/*
 * Looks up child views, optionally caching them in a SparseArray kept in the parent view's tag so
 * repeated lookups skip findViewById.
 */
package com.belbevia.imageeditlibrary.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
    //给id合成缓存功能
    public static <T extends View> T hold(View view, int id) {
        // The tag must be empty or already hold this cache, since any other tag object makes this
        // cast throw. A null lookup is stored but reads back as null, so it is searched again next
        // time.
        SparseArray<View> viewSparseArray = (SparseArray<View>) view.getTag();
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<View>();
            view.setTag(viewSparseArray);
        }
        View childView = viewSparseArray.get(id);

        if (childView == null) {
            childView = view.findViewById(id);
            viewSparseArray.put(id, childView);
        }
        return (T) childView;
    }

    /**
     * 不使用缓存的写法
     */
    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }
}
