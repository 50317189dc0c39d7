/*
 * Exercises the editor's sticker panel for a user who has just opened a new project. It browses
 * tabs, subtypes, tags and search, applies a template, places stickers and uses the lock, flip,
 * copy, delete, top and undo tools, collects a sticker, uploads one's own sticker, and meets a
 * VIP-only sticker. open logs in, creates a project, starts the editor and waits for the first
 * list to hold 3 stickers. Most later steps wait with until on the sticker view's bank or on list
 * counts. names reads the server's lists, so collect and upload are checked on the server as well
 * as on screen.
 */
package com.galvabex.zhibojian.editimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.belbevia.imageeditlibrary.editimage.view.StickerItem;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.belbevia.imageeditlibrary.picchooser.SelectPictureActivity;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.VipBuyActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;

/** J30 a, c, d, e and the VIP case: the editor's sticker panel and the tools for a placed sticker. */
public class StickerPanelTest extends EditorCase {

    /**
     * Set by open and read by names, so names works only after open.
     */
    private String token;

    private EditImageActivity open(String phone) {
        token = login(phone);
        EditImageActivity editor = editor(project(token, "庭院")).get();
        until(() -> count(editor, R.id.stirck_recyclerView) == 3);
        return editor;
    }

    private static StickerItem place(EditImageActivity editor, int position) {
        StickerView sv = stickers(editor);
        // Taking the size first lets the wait detect exactly one added sticker.
        int before = sv.bank.size();
        row(editor, R.id.stirck_recyclerView, position).performClick();
        until(() -> sv.bank.size() == before + 1);
        // Returns the entry under the view's imageCount key, which the placement just added.
        return sv.bank.get(sv.imageCount);
    }

    /** Names of the elements the server lists on this route for the user. */
    private String names(String route) {
        StringBuilder b = new StringBuilder();
        // Element names joined by spaces and trimmed; an empty list gives "", which the uncollect
        // check relies on.
        for (Object o : JSON.parseObject(post(route, "user_token", token, "key_word", "")).getJSONArray("data")) b.append(((JSONObject) o).getString("element_name")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void browseTabsSubtypesTagsSearchAndApplyATemplate() {
        EditImageActivity editor = open("13960003001");
        ViewPager pager = (ViewPager) view(editor, R.id.imgedit_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("植物", pager.getAdapter().getPageTitle(0));
        assertEquals("模板", pager.getAdapter().getPageTitle(3));
        until(() -> shown(editor, R.id.imgItemLin) != null);
        LinearLayout side = (LinearLayout) shown(editor, R.id.imgItemLin);
        assertEquals("灌木", ((TextView) side.getChildAt(3)).getText().toString());
        // The fourth side entry is a subtype: it widens the list to 5 and brings two tags. The
        // second tag narrows the list to 2, and searching "月" narrows it to 1.
        side.getChildAt(3).performClick();
        until(() -> count(editor, R.id.stirck_recyclerView) == 5);
        LinearLayout tags = (LinearLayout) view(editor, R.id.imgedit_tag_lin);
        until(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).performClick();
        until(() -> count(editor, R.id.stirck_recyclerView) == 2);
        EditText search = (EditText) view(editor, R.id.imgedit_search);
        search.setText("月");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> count(editor, R.id.stirck_recyclerView) == 1);

        // Switches pages without animation. The template page lists 7 templates, and applying the
        // first leaves 2 stickers, one centred at (112.5, 180) in the frame within 0.5.
        pager.setCurrentItem(3, false);
        until(() -> count(editor, R.id.muban_stirck_recyclerView) == 7);
        row(editor, R.id.muban_stirck_recyclerView, 0).performClick();
        StickerView sv = stickers(editor);
        until(() -> sv.bank.size() == 2);
        assertArrayEquals(new float[]{112.5f, 180}, frame(editor, sv.bank.values().iterator().next()), 0.5f);
    }

    @Test
    public void thePanelRecreatedByTheSystemListsAndSearchesAgain() {
        ActivityController<EditImageActivity> c = editor(project(login("13960003008"), "庭院"));
        until(() -> count(c.get(), R.id.stirck_recyclerView) == 3);
        // Recreating the activity rebuilds the panel; it must list its 3 stickers again and still
        // answer search.
        c.recreate();
        EditImageActivity editor = c.get();
        until(() -> count(editor, R.id.stirck_recyclerView) == 3);
        EditText search = (EditText) view(editor, R.id.imgedit_search);
        search.setText("红");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> count(editor, R.id.stirck_recyclerView) == 1);
    }

    @Test
    public void aTagDroppedOnLeavingTheTabNoLongerFiltersItsList() {
        EditImageActivity editor = open("13960003006");
        ViewPager pager = (ViewPager) view(editor, R.id.imgedit_pager);
        until(() -> shown(editor, R.id.imgItemLin) != null);
        ((LinearLayout) shown(editor, R.id.imgItemLin)).getChildAt(3).performClick();
        LinearLayout tags = (LinearLayout) view(editor, R.id.imgedit_tag_lin);
        until(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).performClick();
        until(() -> count(editor, R.id.stirck_recyclerView) == 2);
        // Leaving for page 1 and coming back keeps the two tags shown, but the list returns to all
        // 5, so the tag stopped filtering.
        pager.setCurrentItem(1, false);
        idle();
        pager.setCurrentItem(0, false);
        until(() -> tags.getChildCount() == 2);
        until(() -> count(editor, R.id.stirck_recyclerView) == 5);
    }

    @Test
    public void aTemplateUndoneAndATopKeepEverySticker() {
        EditImageActivity editor = open("13960003007");
        StickerView sv = stickers(editor);
        StickerItem guihua = place(editor, 0), hongfeng = place(editor, 1);
        ViewPager pager = (ViewPager) view(editor, R.id.imgedit_pager);
        pager.setCurrentItem(3, false);
        until(() -> count(editor, R.id.muban_stirck_recyclerView) == 7);
        row(editor, R.id.muban_stirck_recyclerView, 0).performClick();
        // The template replaces both placed stickers with its own 2. Undo brings back the
        // template's 2 and the placed 2, 4 in all.
        until(() -> sv.bank.size() == 2 && !sv.bank.containsValue(guihua));
        click(editor, R.id.imgedit_iv_back);
        assertEquals(4, sv.bank.size());
        // A tap at the centre selects the later-placed sticker, since it lies above the first.
        drag(sv, sv.getWidth() / 2f, sv.getHeight() / 2f, sv.getWidth() / 2f, sv.getHeight() / 2f);
        assertSame(hongfeng, sv.currentItem);
        click(editor, R.id.imgedit_top);
        assertEquals(4, sv.bank.size());
        // Top keeps the count at 4 and moves the selected sticker last in the bank's order, the
        // place drawn on top.
        assertSame(hongfeng, sv.bank.values().toArray()[3]);
    }

    @Test
    public void lockFlipCopyDeleteAndUndo() {
        EditImageActivity editor = open("13960003002");
        StickerView sv = stickers(editor);
        StickerItem item = place(editor, 0);
        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        drag(sv, cx, cy, cx, cy);
        assertSame(item, sv.currentItem);
        shot(editor, "j30c-selected"); // drawing (Robolectric draws nothing by itself) makes the sticker view report the selection
        assertEquals(View.VISIBLE, view(editor, R.id.imgedit_edit_bar).getVisibility());

        click(editor, R.id.imgedit_iv_lock);
        assertTrue(item.isLock);
        // While locked, a 50 px drag leaves offsetX at 0.
        drag(sv, cx, cy, cx + 50, cy);
        assertEquals(0f, item.offsetX, 0f);
        click(editor, R.id.imgedit_iv_lock);
        click(editor, R.id.imgedit_flip);
        assertTrue(item.isFlip);
        click(editor, R.id.imgedit_copy);
        assertEquals(2, sv.bank.size());
        // After copying, a centre tap selects the copy, which now lies on top, not the original.
        drag(sv, cx, cy, cx, cy);
        StickerItem copy = sv.currentItem;
        assertNotSame(item, copy);
        RectF del = copy.detectDeleteRect;
        // A tap on the copy's delete area removes it and leaves only the original.
        drag(sv, del.centerX(), del.centerY(), del.centerX(), del.centerY());
        assertEquals(1, sv.bank.size());
        assertTrue(sv.bank.containsValue(item));

        // The first undo restores the deleted copy, the second removes the copy again, and the
        // third undoes the flip.
        click(editor, R.id.imgedit_iv_back);
        assertTrue(sv.bank.containsValue(copy));
        click(editor, R.id.imgedit_iv_back);
        assertEquals(1, sv.bank.size());
        click(editor, R.id.imgedit_iv_back);
        assertFalse(item.isFlip);
    }

    @Test
    public void collectAndUncollectTheSelectedSticker() {
        EditImageActivity editor = open("13960003003");
        StickerView sv = stickers(editor);
        place(editor, 1);
        drag(sv, sv.getWidth() / 2f, sv.getHeight() / 2f, sv.getWidth() / 2f, sv.getHeight() / 2f);
        // Collects the selected sticker, the one placed from row 1, and waits until the button
        // shows the collected text.
        click(editor, R.id.imgedit_collect);
        until(() -> "已收藏".equals(text(editor, R.id.imgedit_collect)));
        assertEquals("红枫", names("/Home/Element/getMyCollectElementList"));
        // The collected sticker also appears in the panel's collect grid.
        until(() -> shown(editor, R.id.gv_stirck) != null && ((GridView) shown(editor, R.id.gv_stirck)).getAdapter().getCount() == 1);
        click(editor, R.id.imgedit_collect);
        until(() -> "收藏".equals(text(editor, R.id.imgedit_collect)));
        assertEquals("", names("/Home/Element/getMyCollectElementList"));
    }

    @Test
    public void uploadMyOwnStickerWithAName() {
        EditImageActivity editor = open("13960003004");
        until(() -> shown(editor, R.id.imgItemLin) != null);
        ((LinearLayout) shown(editor, R.id.imgItemLin)).getChildAt(0).performClick();
        until(() -> shown(editor, R.id.gv_stirck) != null && ((GridView) shown(editor, R.id.gv_stirck)).getChildCount() == 1);
        GridView grid = (GridView) shown(editor, R.id.gv_stirck);
        grid.getChildAt(0).performClick();
        idle();
        ShadowActivity.IntentForResult toPicker = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        ActivityController<SelectPictureActivity> picker = Robolectric.buildActivity(SelectPictureActivity.class, toPicker.intent).setup();
        Intent gallery = Shadows.shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // The picker starts the gallery for a result; answering it with a new photo's file Uri
        // makes the picker finish with a result, which is then passed back to the editor.
        Shadows.shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo()))));
        assertTrue(picker.get().isFinishing());
        Shadows.shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, Shadows.shadowOf(picker.get()).getResultIntent());

        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name is refused with a toast and the dialog stays open; after a name is typed,
        // the grid grows to 2 and the server lists the new sticker under that name.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入图片名称", toast());
        assertTrue(name.isShowing());
        ((EditText) Shadows.shadowOf(name).getView()).setText("我的月季");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("我的月季", names("/Home/Element/getMyElementList"));
    }

    @Test
    public void aVipStickerSendsAUserWhoIsNotVipToTheVipPage() {
        EditImageActivity editor = open("13960003005");
        // Row 2 is a VIP sticker; for this user, who is not VIP, tapping it opens VipBuyActivity
        // and places nothing.
        row(editor, R.id.stirck_recyclerView, 2).performClick();
        until(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(VipBuyActivity.class.getName(), Shadows.shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stickers(editor).bank.isEmpty());
    }
}
