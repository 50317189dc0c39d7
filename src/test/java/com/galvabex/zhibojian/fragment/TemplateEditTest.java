/*
 * Taps the first home template, takes the started activity as the editor, and polls its sticker
 * view until both layers are in the bank. It then checks each layer's element id and frame within
 * half a pixel, and the second layer's scale and flip, before saving a screenshot.
 */
package com.galvabex.zhibojian.fragment;

import android.app.Activity;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.belbevia.imageeditlibrary.editimage.view.StickerItem;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.MyActivity;
import com.galvabex.zhibojian.editimage.EditorCase;
import org.junit.Test;

import static org.junit.Assert.*;

/** J13: a template of the home page opens in the editor with its stickers placed. */
public class TemplateEditTest extends EditorCase {

    @Test
    public void aTemplateOpensInTheEditorWithItsStickersPlaced() {
        login("13960000013");
        grant();
        MyActivity main = open(MyActivity.class);
        row(main, R.id.muban_sv, 0).performClick();
        Activity editor = next(main);
        assertTrue(editor instanceof EditImageActivity);
        StickerView sv = stickers(editor);
        // The bank is polled instead of read at once, since a read straight after the editor
        // starts may find fewer than two layers.
        until(() -> sv.bank.size() == 2);
        StickerItem[] layers = sv.bank.values().toArray(new StickerItem[0]);
        assertEquals("1", layers[0].elementId);
        assertArrayEquals(new float[]{112.5f, 180}, frame(editor, layers[0]), 0.5f);
        assertEquals("2", layers[1].elementId);
        assertArrayEquals(new float[]{262.5f, 135}, frame(editor, layers[1]), 0.5f);
        assertEquals(1.7f, layers[1].myScale, 0.001f);
        assertTrue(layers[1].isFlip);
        shot(editor, "j13-template");
    }
}
