/*
 * Tests a project's design list and a design's detail sheet against the test backend. project logs
 * in and creates a project, keeping token and itemId in fields that design, details, designs and
 * sheet reuse, so each test calls it first. design stores a design the way the editor does, with
 * every element at a fixed position. The tests then compare the list, the sheet and the backend
 * after each action. In this data, element 1 is priced 58.00, element 2 88.00 and element 4 36.00.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belbevia.imageeditlibrary.utils.BitmapUtils;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** J21, J24–J27: a project's designs (DesignActivity) and a design's detail sheet (DesignDetailsActivity). */
public class DesignTest extends AppTest {
    /**
     * Set by project; the other helpers send them with every request.
     */
    private String token, itemId;

    private String project(String phone) {
        token = login(phone);
        // Sends item_img empty and keeps only the returned item_id.
        return itemId = JSON.parseObject(post("/Home/Item/addItem", "user_token", token, "item_name", "庭院", "item_img", ""))
                .getJSONObject("data").getString("item_id");
    }

    /** Saves a design with these placed elements as the editor does (addNewItemImg); answers its item_img_id. */
    private String design(String name, String... elementIds) {
        // Each id in the arguments becomes its own entry, so a repeated id places that element
        // twice, which the sheet shows as a count of 2.
        JSONArray els = new JSONArray();
        for (String id : elementIds)
            els.add(JSON.parseObject("{\"element_id\":\"" + id + "\",\"lockType\":\"0\",\"element_info\":{\"LPStickerInfoCentreXName\":\"100\","
                    + "\"LPStickerInfoCentreYName\":\"80\",\"LPStickerInfoAngleName\":\"0\",\"LPStickerInfoScaleName\":\"1\",\"isAndroid\":\"1\",\"isFlip\":\"0\",\"orderId\":\"1\"}}"));
        String files = server.baseUrl() + "/files/";
        return JSON.parseObject(post("/Home/Item/addNewItemImg", "user_token", token, "item_id", itemId, "item_img", files + "pic1_1_320x240.png",
                "item_img_name", name, "item_img_id", "0", "item_img_new", files + "pic1_2_320x240.png", "element_info_list", els.toJSONString(), "is_save", "0"))
                .getJSONObject("data").getString("item_img_id");
    }

    private JSONObject details(String itemImgId) {
        // Sends is_he "1" and answers the "data" object, whose element list the save test reads.
        return JSON.parseObject(post("/Home/Item/getItemImgInfo", "user_token", token, "item_id", itemId, "item_img_id", itemImgId, "is_he", "1")).getJSONObject("data");
    }

    private JSONArray designs() {
        return JSON.parseObject(post("/Home/Item/getItemInfo", "user_token", token, "item_id", itemId)).getJSONObject("data").getJSONArray("item_img_list");
    }

    private DesignDetailsActivity sheet(String itemImgId) {
        return open(DesignDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DesignDetailsActivity.class)
                .putExtra("itemId", itemId).putExtra("itemImgId", itemImgId));
    }

    /**
     * Rows are the direct children of the sheet's layout, one per distinct element.
     */
    private static View row(Activity a, int i) { return ((ViewGroup) view(a, R.id.designDetailslin)).getChildAt(i); }

    /**
     * Runs idle after the click so its effects have finished before the caller asserts.
     */
    private static void tap(View row, int id) { row.findViewById(id).performClick(); idle(); }

    @Test
    @Config(qualifiers = "h800dp")
    public void opensAProjectAndListsItsDesignsWithPrices() {
        project("13900210001");
        design("前院", "1", "1", "2");
        design("后院", "4");
        MyActivity my = open(MyActivity.class);
        // Tapping the first project on MyActivity's second page opens that project's designs.
        rows(my.getBFragment().requireView(), R.id.zhibojian_recyclerView).getChildAt(0).performClick();
        DesignActivity d = (DesignActivity) next(my);
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";
        String shown = listed(rows(d.getWindow().getDecorView(), R.id.design_recyclerView));
        // The newer design comes first: 后院 at ¥36.00, then 前院 at 58 × 2 + 88 = ¥204.00. Each row
        // shows name, a time to the minute, price and 更多, and the new-design entry comes last.
        assertTrue(shown, shown.matches("\\[后院\\|" + time + "\\|¥36\\.00\\|更多]\\[前院\\|" + time + "\\|¥204\\.00\\|更多]\\[＋\\|新建设计稿]"));
    }

    @Test
    public void twoRefreshesAtOnceListEachDesignOnce() {
        project("13900240002");
        design("一稿", "1");
        DesignActivity d = open(DesignActivity.class, new Intent(RuntimeEnvironment.getApplication(), DesignActivity.class).putExtra("itemId", itemId));
        // Two refreshes run back to back before idle; the adapter must end with 2 entries, and a
        // design listed twice would make 3.
        d.onRefresh();
        d.onRefresh();
        idle();
        assertEquals(2, d.adapter.getAllData().size());
    }

    @Test
    public void renamesPinsAndDeletesADesignAndOpensItsDetails() {
        project("13900240001");
        String a = design("一稿", "1");
        design("二稿", "2");
        DesignActivity d = open(DesignActivity.class, new Intent(RuntimeEnvironment.getApplication(), DesignActivity.class).putExtra("itemId", itemId));
        ViewGroup list = rows(d.getWindow().getDecorView(), R.id.design_recyclerView);

        // Row 0 is the newer design 二稿. Renaming it through the input dialog changes both the
        // backend and the list.
        list.getChildAt(0).findViewById(R.id.zhibojian_more).performClick();
        idle();
        assertEquals(View.VISIBLE, view(d, R.id.editProSeeDetails).getVisibility());
        click(d, R.id.editProName);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("二稿改");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("二稿改", designs().getJSONObject(0).getString("item_img_name"));
        assertTrue(listed(list).startsWith("[二稿改|"));

        // Pinning row 1, 一稿, moves it to the top on the backend and in the list.
        list.getChildAt(1).findViewById(R.id.zhibojian_more).performClick();
        idle();
        click(d, R.id.editProTop);
        assertEquals(a, designs().getJSONObject(0).getString("item_img_id"));
        assertTrue(listed(list).startsWith("[一稿|"));

        // After the pin, row 1 is 二稿改; deleting it leaves one design followed by the new-design
        // entry.
        list.getChildAt(1).findViewById(R.id.zhibojian_more).performClick();
        idle();
        click(d, R.id.editProDel);
        assertEquals(1, designs().size());
        assertTrue(listed(list), listed(list).matches("\\[一稿\\|[^\\]]*]\\[＋\\|新建设计稿]"));

        list.getChildAt(0).findViewById(R.id.zhibojian_more).performClick();
        idle();
        click(d, R.id.editProSeeDetails);
        // The details intent carries the chosen design's itemImgId and the project's itemId.
        Intent next = org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity();
        assertEquals(a, next.getStringExtra("itemImgId"));
        assertEquals(itemId, next.getStringExtra("itemId"));
        assertTrue(next(d) instanceof DesignDetailsActivity);
    }

    @Test
    public void detailSheetEditsCountsPricesAndRemarksAndSavesThem() {
        project("13900250001");
        String id = design("花境", "1", "1", "2");
        DesignDetailsActivity s = sheet(id);
        assertEquals("明细", text(s, R.id.title_center));
        // The two copies of element 1 merge into one row with count 2; each row shows name, ID,
        // unit price and a −/＋ stepper.
        assertEquals("桂花|ID:ZW0001|单价：¥|58.00|－|2|＋", shown(row(s, 0)));
        assertEquals("红枫|ID:ZW0002|单价：¥|88.00|－|1|＋", shown(row(s, 1)));
        assertEquals("金额：¥204.00", text(s, R.id.designDetailsTotalMoney));

        // The count cannot go below 1: the toast refuses and the shown count stays 1.
        tap(row(s, 1), R.id.designDetailsItemMin);
        assertEquals("最少购买1件", toast());
        assertEquals("1", ((TextView) row(s, 1).findViewById(R.id.designDetailsItemCount)).getText().toString());
        tap(row(s, 1), R.id.designDetailsItemAdd);
        // Row 1 is now 2 × 88 = 176, and row 0 is 1 × 60 after its price edit, so the sheet shows
        // 176 + 60 = 236.00 in both totals.
        tap(row(s, 0), R.id.designDetailsItemMin);
        ((TextView) row(s, 0).findViewById(R.id.designDetailsItemCost)).setText("60");
        ((TextView) row(s, 0).findViewById(R.id.designDetailsItemRemark)).setText("靠墙种");
        assertEquals("金额：¥236.00", text(s, R.id.designDetailsTotalMoney));
        assertEquals("合计：¥236.00", text(s, R.id.designDetailsTotalMoney2));

        // Saving stores price, count and remark per element plus the design's total price, then
        // closes the sheet.
        click(s, R.id.designDetailsSave);
        assertEquals("保存成功", toast());
        assertTrue(s.isFinishing());
        JSONObject first = details(id).getJSONArray("item_img_element_list").getJSONObject(0);
        assertEquals("60 1 靠墙种", first.getString("element_price") + " " + first.getString("element_count") + " " + first.getString("element_remarks"));
        assertEquals("236.00", designs().getJSONObject(0).getString("item_img_price"));
    }

    @Test
    public void selectedElementsGoodsGoToTheCart() {
        project("13900260001");
        DesignDetailsActivity s = sheet(design("买花", "1", "3", "5"));
        // Only some elements carry a cart icon: element 1 does and element 3 does not.
        assertEquals(View.VISIBLE, row(s, 0).findViewById(R.id.cartItemIv).getVisibility());
        assertEquals(View.GONE, row(s, 1).findViewById(R.id.cartItemIv).getVisibility());
        // After select-all, row 2's icon is toggled, and the cart ends with one shop holding only
        // good 1.
        click(s, R.id.selAllL);
        tap(row(s, 2), R.id.cartItemIv);
        click(s, R.id.designDetailsAddCart);
        assertEquals("已加入购物车", toast());
        JSONArray shops = JSON.parseObject(post("/Home/Good/getGoodCarList", "user_token", token, "is_real_good", "")).getJSONArray("data");
        assertEquals(1, shops.size());
        JSONArray goods = shops.getJSONObject(0).getJSONArray("good_list");
        assertEquals("1 1", goods.size() + " " + goods.getJSONObject(0).getString("good_id"));
    }

    @Test
    public void theWholeSheetIsDrawnAsOnePictureForTheWechatShare() {
        project("13900270001");
        DesignDetailsActivity s = sheet(design("分享", "1", "2", "4", "5"));
        // Share opens the panel, and choosing WeChat hides it again.
        click(s, R.id.right_share);
        assertEquals(View.VISIBLE, view(s, R.id.sharePL).getVisibility());
        click(s, R.id.shareToWechat);
        assertEquals(View.GONE, view(s, R.id.sharePL).getVisibility());
        ViewGroup sheet = (ViewGroup) view(s, R.id.scrollV);
        // The bitmap is as wide as the scroll view and as tall as its content, which is taller
        // than the visible area, so the whole sheet fits in one picture.
        Bitmap b = BitmapUtils.getBitmapByView(sheet);
        assertEquals(sheet.getWidth(), b.getWidth());
        assertEquals(sheet.getChildAt(0).getHeight(), b.getHeight());
        assertTrue(b.getHeight() > sheet.getHeight());
    }
}
