/*
 * Drives the design editor from a project's design list. A new design is named, a photo picked,
 * stickers placed and one dragged, and the saved result is checked on the details screen and on
 * the backend. Other tests seed a design through addNewItemImg and reopen it, to check that
 * stickers come back where they were stored and that an edit abandoned when the editor stops
 * returns on the next start and is then discarded without touching the saved design. Editor work
 * is asynchronous, so each step waits with until on a visible condition before asserting.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.belbevia.imageeditlibrary.editimage.view.StickerItem;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.editimage.EditorCase;
import com.galvabex.zhibojian.module.MyAppPublic;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

/** J22 (with J30 f, the save) and J23: a design made in a project from a photo, and opened again. */
public class DesignEditTest extends EditorCase {

    private static DesignActivity designs(String itemId) {
        // Opens one project's designs, passing its id as the itemId extra.
        return open(DesignActivity.class, new Intent(RuntimeEnvironment.getApplication(), DesignActivity.class).putExtra("itemId", itemId));
    }

    @Test
    public void newDesignFromAPhotoWithTwoStickersOneMovedIsSavedIntoTheProject() {
        String token = login("13960000022"), itemId = project(token, "后院");
        grant();
        DesignActivity design = designs(itemId);
        // With no designs yet, row 0 is the only row, the new-design entry; it asks for a name
        // before offering a picture source.
        row(design, R.id.design_recyclerView, 0).performClick();
        type(design, R.id.d_edit, "草图一");
        click(design, R.id.d_ok);
        click(design, R.id.localPic);
        pick(photo());
        Activity editor = next(design);
        assertTrue(editor instanceof EditImageActivity);
        StickerView sv = stickers(editor);
        // The sticker list loads three elements; tapping rows 0 and 1 adds one sticker each to
        // bank.
        until(() -> count(editor, R.id.stirck_recyclerView) == 3);
        row(editor, R.id.stirck_recyclerView, 0).performClick();
        until(() -> sv.bank.size() == 1);
        row(editor, R.id.stirck_recyclerView, 1).performClick();
        until(() -> sv.bank.size() == 2);
        // Starting the drag at the view's centre grabs the sticker stored under key 2 in bank, the
        // last one added; its offsetX records the 90 px move.
        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        drag(sv, cx, cy, cx + 90, cy + 40);
        StickerItem moved = sv.bank.get(2);
        assertEquals(90f, moved.offsetX, 0.01f);
        shot(editor, "j22-two-stickers");

        click(editor, R.id.imgedit_save);
        // Saving ends by starting another activity, so the test waits for that intent before
        // taking it.
        until(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        Activity details = next(editor);
        assertTrue(details instanceof DesignDetailsActivity);
        LinearLayout rows = (LinearLayout) view(details, R.id.designDetailslin);
        // The details screen gets one row per element: 桂花 first, then the element with ID ZW0002.
        until(() -> rows.getChildCount() == 2);
        assertEquals("桂花", ((TextView) rows.getChildAt(0).findViewById(R.id.designDetailsItemName)).getText().toString());
        assertEquals("ID:ZW0002", ((TextView) rows.getChildAt(1).findViewById(R.id.designDetailsItemId)).getText().toString());

        // The project now holds a single design named 草图一, and both its original and its composite
        // image URLs point at the test server.
        JSONArray list = data(post("/Home/Item/getItemInfo", "user_token", token, "item_id", itemId)).getJSONArray("item_img_list");
        assertEquals(1, list.size());
        assertEquals("草图一", list.getJSONObject(0).getString("item_img_name"));
        JSONObject saved = data(post("/Home/Item/getItemImgInfo", "user_token", token, "item_id", itemId, "item_img_id", list.getJSONObject(0).getString("item_img_id")));
        assertTrue(saved.getString("item_img").startsWith(server.baseUrl()));
        assertTrue(saved.getString("item_img_new").startsWith(server.baseUrl()));
        JSONArray els = saved.getJSONArray("item_img_element_list");
        assertEquals("1", els.getJSONObject(0).getString("element_id"));
        JSONObject info = els.getJSONObject(1).getJSONObject("element_info");
        // Stored centres use a width of 375: a 90 px drag on a view w px wide adds 90 × 375 / w to
        // 187.5; with w = 750 that gives 187.5 + 45 = 232.5.
        assertEquals(187.5 + 90 * 375.0 / sv.getWidth(), info.getDoubleValue("LPStickerInfoCentreXName"), 0.01);
        // orderId "1" marks the second element as the upper layer, the same order the reopen test
        // reads back.
        assertEquals("1", info.getString("orderId"));
        // After a completed save, getSaveItemImgInfo reports item_img_id "0" again.
        assertEquals("0", data(post("/Home/Item/getSaveItemImgInfo", "user_token", token)).getString("item_img_id"));
    }

    @Test
    public void twoPicturesUploadedAtOnceEachAnswerTheirOwnAddress() {
        login("13960000025");
        String[] got = new String[2];
        // Both uploads start on one MyAppPublic without waiting; each callback fills its own slot,
        // and two distinct URLs show that neither answer went to both callers.
        MyAppPublic app = new MyAppPublic();
        app.upImg(RuntimeEnvironment.getApplication(), photo(), url -> got[0] = url);
        app.upImg(RuntimeEnvironment.getApplication(), photo(), url -> got[1] = url);
        until(() -> got[0] != null && got[1] != null);
        assertNotEquals(got[0], got[1]);
    }

    @Test
    public void anEditOfASavedDesignGivenUpAfterARestartLeavesItAsSaved() {
        String token = login("13960000024"), itemId = project(token, "侧院");
        // The saved design has one sticker, element 2, centred at (187.5, 150) with orderId 0.
        String picture = server.baseUrl() + "/files/tpl3_320x240.png", placed = "[{\"element_id\":\"2\",\"lockType\":\"0\",\"element_info\":{\"LPStickerInfoCentreXName\":\"187.5\","
                + "\"LPStickerInfoCentreYName\":\"150\",\"LPStickerInfoAngleName\":\"0\",\"LPStickerInfoScaleName\":\"1\",\"isAndroid\":\"1\",\"isFlip\":\"0\",\"orderId\":\"0\"}}]";
        String imgId = data(post("/Home/Item/addNewItemImg", "user_token", token, "item_id", itemId, "item_img", picture, "item_img_name", "红枫稿", "item_img_id", "0",
                "item_img_new", picture, "is_save", "0", "element_info_list", placed)).getString("item_img_id");
        // A snapshot of the saved design, compared at the end to prove the abandoned edit left it
        // as it was.
        String saved = data(post("/Home/Item/getItemImgInfo", "user_token", token, "item_id", itemId, "item_img_id", imgId)).toJSONString();
        DesignActivity design = designs(itemId);
        row(design, R.id.design_recyclerView, 0).performClick();
        // The editor is built by hand from the intent the list started, so the test can pause and
        // stop it later.
        org.robolectric.android.controller.ActivityController<EditImageActivity> first = org.robolectric.Robolectric.buildActivity(EditImageActivity.class,
                Shadows.shadowOf(design).getNextStartedActivity()).setup();
        StickerView sv = stickers(first.get());
        until(() -> sv.bank.size() == 1);
        drag(sv, sv.getWidth() / 2f, sv.getHeight() / 2f, sv.getWidth() / 2f + 60, sv.getHeight() / 2f);
        // Stopping the editor after a 60 px drag makes it report the unsaved edit; the test waits
        // until the backend's id for it is no longer "0".
        first.pause().stop();
        until(() -> !"0".equals(data(post("/Home/Item/getSaveItemImgInfo", "user_token", token)).getString("item_img_id")));

        // Opening MyActivity afterwards reopens the editor with that edit, and the sticker is
        // still about 60 px off.
        Activity editor = next(open(MyActivity.class));
        until(() -> stickers(editor).bank.size() == 1);
        assertEquals(60f, stickers(editor).bank.values().iterator().next().offsetX, 0.5f);
        // Closing without saving resets the id to "0", and the saved design and the project's
        // single design are unchanged.
        click(editor, R.id.imgedit_close);
        until(() -> "0".equals(data(post("/Home/Item/getSaveItemImgInfo", "user_token", token)).getString("item_img_id")));
        assertEquals(saved, data(post("/Home/Item/getItemImgInfo", "user_token", token, "item_id", itemId, "item_img_id", imgId)).toJSONString());
        assertEquals(1, data(post("/Home/Item/getItemInfo", "user_token", token, "item_id", itemId)).getJSONArray("item_img_list").size());
    }

    @Test
    public void aSavedDesignReopensWithItsStickersWhereTheyWere() {
        String token = login("13960000023"), itemId = project(token, "前院");
        // Seeds two stickers: element 4 locked, flipped, scale 1.5, angle 0.5, orderId 1; element
        // 9 unlocked, scale 2, orderId 0.
        post("/Home/Item/addNewItemImg", "user_token", token, "item_id", itemId, "item_img", server.baseUrl() + "/files/tpl3_320x240.png",
                "item_img_name", "旧稿", "item_img_id", "0", "item_img_new", server.baseUrl() + "/files/tpl3_320x240.png", "is_save", "0", "element_info_list",
                "[{\"element_id\":\"4\",\"lockType\":\"1\",\"element_info\":{\"LPStickerInfoCentreXName\":\"100\",\"LPStickerInfoCentreYName\":\"80\",\"LPStickerInfoAngleName\":\"0.5\",\"LPStickerInfoScaleName\":\"1.5\",\"isAndroid\":\"1\",\"isFlip\":\"1\",\"orderId\":\"1\"}},"
                        + "{\"element_id\":\"9\",\"lockType\":\"0\",\"element_info\":{\"LPStickerInfoCentreXName\":\"250\",\"LPStickerInfoCentreYName\":\"200\",\"LPStickerInfoAngleName\":\"0\",\"LPStickerInfoScaleName\":\"2\",\"isAndroid\":\"1\",\"isFlip\":\"0\",\"orderId\":\"0\"}}]");
        DesignActivity design = designs(itemId);
        row(design, R.id.design_recyclerView, 0).performClick();
        Activity editor = next(design);
        StickerView sv = stickers(editor);
        until(() -> sv.bank.size() == 2);
        // bank iterates bottom layer first, so element 9 (orderId 0) comes before element 4
        // (orderId 1).
        StickerItem[] layers = sv.bank.values().toArray(new StickerItem[0]);
        StickerItem bottom = layers[0], top = layers[1];
        assertEquals("9", bottom.elementId);
        assertEquals("4", top.elementId);
        // frame maps each sticker back to the stored coordinates, so the seeded centres must match
        // within half a unit.
        assertArrayEquals(new float[]{100, 80}, frame(editor, top), 0.5f);
        assertArrayEquals(new float[]{250, 200}, frame(editor, bottom), 0.5f);
        assertEquals(1.5f, top.myScale, 0.001f);
        // The stored angle 0.5 is in radians: 0.5 × 180 / π ≈ 28.65 degrees.
        assertEquals(28.65f, top.roatetAngle, 0.01f);
        // lockType "1" becomes isLock, and isFlip "1" becomes isFlip.
        assertTrue(top.isFlip && top.isLock && !bottom.isLock);
        shot(editor, "j23-reopened");
    }
}
