/*
 * Checks designs begun outside a project: from the main screen's plus menu, and from an unsaved
 * edit restored after a restart. Each test logs in, makes projects through the API, places one
 * sticker in the image editor, then checks the server's saved image or draft. The sticker row
 * index picks the element: row 0 gives element_id "1" and row 1 gives "2".
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.editimage.EditorCase;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

/** J28 and J29: designs started from the main screen, without a project. */
public class QuickDesignTest extends EditorCase {

    @Test
    public void quickDesignFromPlusIsSavedIntoTheProjectChosenInTheEditor() {
        String token = login("13960000028");
        // Two projects are made; the one made last, 阳台, heads the chooser list.
        project(token, "露台");
        String itemId = project(token, "阳台");
        grant();
        MyActivity main = open(MyActivity.class);
        click(main, R.id.addRl);
        click(main, R.id.localPic);
        // A photo picked from local pictures opens the editor with no project.
        pick(photo());
        Activity editor = next(main);
        assertTrue(editor instanceof EditImageActivity);
        StickerView sv = stickers(editor);
        until(() -> count(editor, R.id.stirck_recyclerView) == 3);
        row(editor, R.id.stirck_recyclerView, 1).performClick();
        // bank holds the stickers placed; one means the tapped row's sticker is on the picture.
        until(() -> sv.bank.size() == 1);
        click(editor, R.id.imgedit_save);
        // Saving without a project first asks which project to save into.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choose.getListView().getAdapter().getCount());
        assertEquals("阳台", choose.getListView().getAdapter().getItem(0));
        // Picking item 0 saves into 阳台, whose id was kept.
        Shadows.shadowOf(choose).clickOnItem(0);
        until(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(DesignDetailsActivity.class, next(editor).getClass());
        String imgId = data(post("/Home/Item/getItemInfo", "user_token", token, "item_id", itemId)).getJSONArray("item_img_list").getJSONObject(0).getString("item_img_id");
        // Row 1 was tapped, so the saved element is "2".
        assertEquals("2", data(post("/Home/Item/getItemImgInfo", "user_token", token, "item_id", itemId, "item_img_id", imgId))
                .getJSONArray("item_img_element_list").getJSONObject(0).getString("element_id"));
    }

    @Test
    public void anUnsavedEditReopensAfterARestartAndGivingItUpClearsIt() {
        String token = login("13960000029"), itemId = project(token, "花园");
        ActivityController<EditImageActivity> first = editor(itemId);
        StickerView sv = stickers(first.get());
        until(() -> count(first.get(), R.id.stirck_recyclerView) == 3);
        row(first.get(), R.id.stirck_recyclerView, 0).performClick();
        until(() -> sv.bank.size() == 1);
        // Pausing and stopping the editor stores the unsaved edit on the server as a draft.
        first.pause().stop();
        // A draft is there once the item_img_id is no longer "0".
        until(() -> !"0".equals(data(post("/Home/Item/getSaveItemImgInfo", "user_token", token)).getString("item_img_id")));
        // The draft is not yet one of the project's images.
        assertEquals(0, data(post("/Home/Item/getItemInfo", "user_token", token, "item_id", itemId)).getJSONArray("item_img_list").size());

        MyActivity main = open(MyActivity.class);
        // With a draft stored, the main screen reopens the editor on its own.
        Activity editor = next(main);
        assertTrue(editor instanceof EditImageActivity);
        StickerView again = stickers(editor);
        until(() -> again.bank.size() == 1);
        // The restored sticker is element "1", from row 0.
        assertEquals("1", again.bank.values().iterator().next().elementId);
        click(editor, R.id.imgedit_close);
        assertTrue(editor.isFinishing());
        // Closing the editor gives the draft up, and the server's draft id returns to "0".
        until(() -> "0".equals(data(post("/Home/Item/getSaveItemImgInfo", "user_token", token)).getString("item_img_id")));
    }
}
