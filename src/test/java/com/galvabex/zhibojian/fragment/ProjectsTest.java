/*
 * Checks the project grid of the 植播间 tab (BFragment). Projects are created on the backend before
 * MyActivity opens, and tiles renders the grid as one bracketed group per tile, the tile's texts
 * joined by bars. Each test compares that string, and the backend's getItemList, after searching,
 * creating, renaming, pinning or deleting through the tile menus and dialogs.
 */
package com.galvabex.zhibojian.fragment;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.ViewGroup;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belbevia.imageeditlibrary.editimage.appbean.BFragmentItemListBean;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.MyActivity;
import com.galvabex.zhibojian.holder.ZhiBoJianHolder;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** J18–J20: the project grid of the 植播间 tab (BFragment in MyActivity). */
public class ProjectsTest extends AppTest {
    private String token;

    private MyActivity home(String phone, String... projects) {
        token = login(phone);
        // Projects are added in the given order with an empty image, so the last one named is the
        // newest.
        for (String p : projects) post("/Home/Item/addItem", "user_token", token, "item_name", p, "item_img", "");
        return open(MyActivity.class);
    }

    private static ViewGroup grid(MyActivity my) { return rows(my.getBFragment().requireView(), R.id.zhibojian_recyclerView); }

    private static String tiles(MyActivity my) { return listed(grid(my)); }

    /**
     * Opens a tile's more menu and idles so it is shown, then clicks the menu entry by id.
     */
    private void menu(MyActivity my, int row, int entry) {
        grid(my).getChildAt(row).findViewById(R.id.zhibojian_more).performClick();
        idle();
        click(my, entry);
    }

    private JSONArray serverList() {
        // The backend's list for page 0 with no keyword, in the order the server returns.
        return JSON.parseObject(post("/Home/Item/getItemList", "user_token", token, "page", "0", "key_word", "")).getJSONArray("data");
    }

    @Test
    public void listsMyProjectsNewestFirstWithTheAddTileAtTheEndAndSearches() {
        // 阳台小景 was added last yet comes first, and each tile's time matches a yyyy-MM-dd HH:mm
        // pattern. The add tile stays last, and it is the only tile left when a search matches
        // nothing.
        MyActivity my = home("13900180001", "前院花园", "阳台小景");
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";
        assertTrue(tiles(my), tiles(my).matches("\\[阳台小景\\|" + time + "\\|更多]\\[前院花园\\|" + time + "\\|更多]\\[＋\\|新建项目]"));

        EditText search = my.getBFragment().requireView().findViewById(R.id.sousuo_et);
        search.setText("前院");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(tiles(my), tiles(my).matches("\\[前院花园\\|[^\\]]*]\\[＋\\|新建项目]"));

        search.setText("没有这个");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("[＋|新建项目]", tiles(my));
    }

    @Test
    public void aRecreatedViewListsTheProjectsAgain() {
        MyActivity my = home("13900180002", "前院花园");
        detach(my.getBFragment());
        attach(my.getBFragment());
        idle();
        assertTrue(tiles(my), tiles(my).startsWith("[前院花园|"));
    }

    /** A tile's holder bound to a project, then reused for one with no name and no time. */
    @Test
    public void aReusedTileShowsNoEarlierNameOrTime() {
        MyActivity my = home("13900180003", "前院花园");
        ZhiBoJianHolder h = new ZhiBoJianHolder(grid(my));
        h.setData(my.getBFragment().adapter.getItem(0));
        h.setData(new BFragmentItemListBean.DataBean());
        assertEquals("", h.getZhibojian_time().getText().toString());
        assertEquals("", h.getZhibojian_name().getText().toString());
    }

    @Test
    public void createsAProjectFromTheAddTileAndRefusesABlankName() {
        MyActivity my = home("13900190001");
        assertEquals("[＋|新建项目]", tiles(my));
        grid(my).getChildAt(0).performClick();
        idle();
        assertEquals("新建项目", text(my, R.id.d_title));
        type(my, R.id.d_edit, "   ");
        click(my, R.id.d_ok);
        assertEquals("请输入项目名称", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(serverList().isEmpty());

        type(my, R.id.d_edit, "屋顶花园");
        click(my, R.id.d_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("屋顶花园", serverList().getJSONObject(0).getString("item_name"));
        assertTrue(tiles(my), tiles(my).matches("\\[屋顶花园\\|[^\\]]*\\]\\[＋\\|新建项目\\]"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void renamesPinsAndDeletesAProject() {
        MyActivity my = home("13900200001", "甲", "乙", "丙");
        menu(my, 0, R.id.editProName);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("丙", input.getInputEditText().getText().toString());
        input.getInputEditText().setText("丙园");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("丙园", serverList().getJSONObject(0).getString("item_name"));
        assertTrue(tiles(my).startsWith("[丙园|"));

        menu(my, 2, R.id.editProTop);
        assertEquals("甲", serverList().getJSONObject(0).getString("item_name"));
        assertTrue(tiles(my), tiles(my).matches("\\[甲\\|.*\\[丙园\\|.*\\[乙\\|.*\\[＋\\|新建项目\\]"));

        menu(my, 1, R.id.editProDel);
        assertEquals(2, serverList().size());
        assertFalse(serverList().toString().contains("丙园"));
        assertTrue(tiles(my), tiles(my).matches("\\[甲\\|.*\\[乙\\|.*\\[＋\\|新建项目\\]"));
        assertFalse(tiles(my).contains("丙园"));
    }
}
