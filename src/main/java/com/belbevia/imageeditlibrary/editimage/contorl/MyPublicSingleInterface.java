/*
 * Callback that returns one string, used for JSON building, image upload and design upload
 * results.
 */
package com.belbevia.imageeditlibrary.editimage.contorl;

public interface MyPublicSingleInterface {
        void getData(String str);
}
