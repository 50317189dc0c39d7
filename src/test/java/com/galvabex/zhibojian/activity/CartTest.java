/*
 * Tests the cart screen against the test backend. The cart helper adds goods for a logged-in user,
 * the test opens CartActivity and drives its rows and tabs, and carted or taobao read the backend
 * back. Totals are read from the cartTotal text, which follows the selection, deletions and the
 * user's VIP state. After a click that raises a dialog, idle runs before choose so the dialog is
 * showing.
 */
package com.galvabex.zhibojian.activity;

import android.content.Intent;
import android.view.View;
import com.alibaba.fastjson.JSON;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import host.Start;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J37–J39: the cart. */
public class CartTest extends AppTest {

    /** Puts the goods in the user's cart on the backend; answers the token. */
    static String cart(String token, String... goods) {
        // Posts one addGoodCar request per id, in the order given; a repeated id is posted again.
        for (String g : goods) post("/Home/Good/addGoodCar", "user_token", token, "good_id", g);
        return token;
    }

    /** The cart row or shop header showing this name. */
    static View row(CartActivity c, String name) {
        // The text found by withText sits two levels below the row or shop header that also holds
        // that row's buttons.
        return (View) withText(view(c, R.id.cartLin), name).getParent().getParent();
    }

    static String carted(String token) {
        // Sends is_real_good empty and answers the raw response text, which the tests search for
        // good names.
        return post("/Home/Good/getGoodCarList", "user_token", token, "is_real_good", "");
    }

    @Test
    public void tabsSelectionAndTotalAtVipPricesForAVip() {
        // Goods 1 and 2 show on the default tab, and goods 12 and 18 appear only under the virtual
        // tab.
        String t = cart(login("13900370001"), "1", "2", "12", "18");
        CartActivity c = open(CartActivity.class);
        assertEquals("绿野苗圃\n桂花树苗\n原价： ¥58.00\n¥49.00\n红枫盆栽\n原价： ¥88.00\n¥76.00\n", lines(view(c, R.id.cartLin)));
        // The bottom bar with the total is hidden on the first tab and shown on the virtual tab.
        assertEquals(View.GONE, view(c, R.id.bottomLin).getVisibility());

        click(c, R.id.virtualListLin);
        String virtual = lines(view(c, R.id.cartLin));
        assertTrue(virtual.contains("庭院设计咨询") && virtual.contains("花园养护课") && !virtual.contains("桂花树苗"));
        assertEquals(View.VISIBLE, view(c, R.id.bottomLin).getVisibility());
        // Both virtual goods start selected (298.00). Unselecting 花园养护课 leaves 199.00, so that
        // good counts 99.00. Select-all brings the total back to 298.00.
        assertEquals("合计：298.00", text(c, R.id.cartTotal));
        row(c, "花园养护课").findViewById(R.id.itemCartItemSel).performClick();
        assertEquals("合计：199.00", text(c, R.id.cartTotal));
        click(c, R.id.selAllL);
        assertEquals("合计：298.00", text(c, R.id.cartTotal));

        // After VIP id 1 is bought and its order marked paid, the reopened cart totals 125.00
        // instead of 298.00 for the same goods.
        paid(JSON.parseObject(post("/Home/VIP/addVIPOrder", "user_token", t, "vip_id", "1")).getJSONObject("data").getString("user_vip_order_number"));
        c = open(CartActivity.class);
        assertEquals("合计：125.00", text(c, R.id.cartTotal));
    }

    @Test
    public void aGoodOrAWholeShopIsRemovedOnlyAfterConfirming() {
        String t = cart(login("13900380001"), "1", "2", "9");
        CartActivity c = open(CartActivity.class);
        row(c, "桂花树苗").findViewById(R.id.itemCartItemDel).performClick();
        idle();
        // The dialog names the good; choosing 取消 keeps it in the backend cart.
        assertTrue(lines(Start.top(c)).startsWith("是否删除桂花树苗？"));
        choose("取消");
        assertTrue(carted(t).contains("桂花树苗"));
        row(c, "桂花树苗").findViewById(R.id.itemCartItemDel).performClick();
        idle();
        choose("确认");
        assertFalse(carted(t).contains("桂花树苗"));

        // The shop header's delete removes every good of that shop once confirmed, leaving one
        // good with a total of 88.00.
        row(c, "花器工坊").findViewById(R.id.cartDel).performClick();
        idle();
        assertTrue(lines(Start.top(c)).startsWith("是否删除花器工坊所有商品？"));
        choose("确认");
        assertFalse(carted(t).contains("粗陶花盆"));
        assertEquals("绿野苗圃\n红枫盆栽\n原价： ¥88.00\n¥76.00\n", lines(view(c, R.id.cartLin)));
        assertEquals("合计：88.00", text(c, R.id.cartTotal));
    }

    @Test
    public void selectAllLeavesOutADeletedGood() {
        cart(login("13900380002"), "12", "18");
        CartActivity c = open(CartActivity.class);
        click(c, R.id.virtualListLin);
        row(c, "花园养护课").findViewById(R.id.itemCartItemDel).performClick();
        idle();
        choose("确认");
        // Toggling select-all twice after a deletion must not bring the deleted good back into the
        // total; 199.00 is the remaining good alone.
        click(c, R.id.selAllL);
        click(c, R.id.selAllL);
        assertEquals("合计：199.00", text(c, R.id.cartTotal));
    }

    static int taobao(String t) {
        // Reads good 4's taobao_count; buying through Taobao from the cart must raise it by
        // exactly one.
        return JSON.parseObject(post("/Home/Good/getGoodInfo", "user_token", t, "good_id", "4")).getJSONObject("data").getIntValue("taobao_count");
    }

    @Test
    public void aTaobaoGoodIsBoughtInTheTaobaoApp() {
        String t = cart(login("13900390001"), "4");
        int before = taobao(t);
        CartActivity c = open(CartActivity.class);
        View row = row(c, "山茶花");
        // A Taobao good has no selection box; its buy button starts Taobao's detail activity with
        // the item URL instead of adding to the order.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.itemCartItemSel).getVisibility());
        row.findViewById(R.id.buyNow).performClick();
        idle();
        Intent taobao = shadowOf(c).getNextStartedActivity();
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", taobao.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=600000000004", taobao.getDataString());
        assertEquals(before + 1, taobao(t));
    }
}
