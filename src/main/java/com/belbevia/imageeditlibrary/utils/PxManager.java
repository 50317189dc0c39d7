/*
 * Computes screen-derived pixel sizes once and converts sticker offsets between device pixels and
 * a reference frame iosWidth wide and iosHeight tall. getInstance runs init on first use, filling
 * shared static fields from DensityUtil, and the getters and converters then read those fields.
 * The image height keeps the 300:375 ratio of the reference frame, scaled to the screen width.
 */
package com.belbevia.imageeditlibrary.utils;

import android.content.Context;
import android.util.Log;

public class PxManager {
    private static PxManager instance;

    public static int windowHeadPx, dpTab, sousuoPx, dpHead;
    private static int widthPx, heightPx, imageHeightPx, addImageHeightPx;
    public static float iosHeight = 300, iosWidth = 375;  //ios测量值
    public static int addImgInitHeight=65;

    /**
     * Only the first call runs init, so the sizes come from the first caller's context and later
     * contexts are ignored. The public static fields read 0 until that first call.
     */
    public static PxManager getInstance(Context context) {
        if (instance == null) {
            instance = new PxManager();
            init(context);
        }
        return instance;
    }

    private static void init(Context context) {
        dpTab = DensityUtil.dip2px(context, 42);
        dpHead = DensityUtil.dip2px(context, 78);
        sousuoPx = DensityUtil.dip2px(context, 40);

        widthPx = DensityUtil.getScreenWidth(context);
        heightPx = DensityUtil.getScreenHeight(context);
        windowHeadPx = DensityUtil.getHeadPx(context);
        // Example: widthPx 1080 gives 1080*300/375 = 864. addImageHeightPx then gives 65*864 =
        // 56160, /300 = 187.2, truncated to 187.
        imageHeightPx = (int) (widthPx * iosHeight / iosWidth);
        addImageHeightPx = (int) (addImgInitHeight* imageHeightPx / iosHeight);
        Log.e("asd", "PxManager widthPx:" + widthPx);
    }

    public int widthPx() {
        return widthPx;
    }

    public int getImageHeight() {
        Log.e("asd", "PxManager getImageHeight:" + imageHeightPx);
        return imageHeightPx;
    }

    public int getWithoutImageHeight() {
        Log.e("asd", "PxManager getWithoutImageHeight:" + (heightPx - imageHeightPx - dpTab - dpHead - windowHeadPx - sousuoPx));
        return heightPx - imageHeightPx - dpTab - dpHead - windowHeadPx - sousuoPx;
    }

    public int getWithoutImageUpHeight() {
        return heightPx - imageHeightPx / 2;
    }

    public int getAddImageHeightPx() {
        Log.e("asd", "PxManager addImageHeightPx:" + addImageHeightPx);
        return addImageHeightPx;
    }

    /**
     * Adds the center, then scales pixels to reference units, and getOffsetXByIos inverts this.
     * Offset 100 and centerX 440 on a 1080 screen give 540*375/1080 = 187.5, and 187.5*1080/375 -
     * 440 gives back 100.
     */
    public float convertToIosXOffset(float initOffset, float centerX) {
        Log.e("pxoff", "offsetX:" + initOffset);
        Log.e("pxoff", "centerX:" + centerX);
        return (initOffset +centerX) * iosWidth / widthPx;
    }

    /**
     * Y scales against imageHeightPx rather than screen height, since that is the span matching
     * iosHeight.
     */
    public float convertToIosYOffset(float initOffset, float centerY) {
        Log.e("pxoff", "offsetY:" + initOffset);
        Log.e("pxoff", "centerY:" + centerY);
        return (initOffset +centerY ) * iosHeight / imageHeightPx;
    }

    public float getOffsetXByIos(float iosoffset,  float centerX) {
        return iosoffset * widthPx / iosWidth - centerX;
    }

    public float getOffsetYByIos(float iosoffset,  float centerY) {
        return iosoffset * imageHeightPx / iosHeight - centerY;
    }
}
