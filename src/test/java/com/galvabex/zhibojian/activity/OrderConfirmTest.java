/*
 * Checks checkout from the cart: which goods are ordered, the delivery address, and how each way
 * of paying leaves the order. Helpers add addresses, read the user's orders newest first, and open
 * the order screen with a CartBean parsed from the user's virtual-goods cart, as the cart's
 * checkout does. The server's order_status is the measure: "0" unpaid, "2" paid.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvabex.zhibojian.ShadowPayTask;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.bean.CartBean;
import host.Start;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J40 and J46: checkout from the cart, its address and the payment. */
public class OrderConfirmTest extends AppTest {

    /** A new address of the user in 广东省广州市天河区; answers its id. */
    static String address(String token, String name, String tel, String isDefault) {
        // is_default "1" makes this the address checkout preselects; the tel also builds the mail
        // address on the address.
        return JSON.parseObject(post("/Home/Good/addMyAddress", "user_token", token, "name", name, "tel", tel, "address_info", "幸福路1号",
                "is_default", isDefault, "province_id", "440000", "city_id", "440100", "area_id", "440106", "mail", tel + "@example.com"))
                .getJSONObject("data").getString("address_id");
    }

    /** The user's orders, newest first. */
    static JSONArray orders(String token) {
        // page 0 with empty status and keyword asks for every order of the user.
        return JSON.parseObject(post("/Home/Order/getOrderList", "user_token", token, "page", "0", "order_status", "", "key_word", "")).getJSONArray("data");
    }

    /** The order screen for the user's virtual-goods cart, opened as the cart's 结算 does. */
    static Activity confirm(String token) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        // is_real_good "0" loads the virtual-goods cart.
        i.putExtra("cartBean", JSON.parseObject(post("/Home/Good/getGoodCarList", "user_token", token, "is_real_good", "0"), CartBean.class));
        i.putExtra("vip", "0");
        return open(OrderConfirmActivity.class, i);
    }

    @Test
    public void onlyTheSelectedGoodsAreOrderedAtTheDefaultAddressAndWeChatLeavesThemUnpaid() {
        // cart returns the token, so it can be passed straight on.
        String t = CartTest.cart(login("13900400001"), "12", "18");
        address(t, "张三", "13900400011", "1");
        address(t, "李四", "13900400012", "0");
        CartActivity c = open(CartActivity.class);
        click(c, R.id.virtualListLin);
        // Deselecting this row leaves only goods 12 in the order.
        CartTest.row(c, "花园养护课").findViewById(R.id.itemCartItemSel).performClick();
        click(c, R.id.cartToBuy);
        Activity o = next(c);
        assertEquals("收货人：张三", text(o, R.id.dizhi_name));
        assertEquals("园艺设计室\n庭院设计咨询\n原价： ¥199.00\n¥159.00\n", lines(view(o, R.id.orderConfirmLin)));
        assertEquals("1件", text(o, R.id.orderCount));
        // The total shown is 199.00, and the server order below must agree.
        assertEquals("合计：199.00", text(o, R.id.orderConfirmPrice));

        // With the default way of paying the screen closes at once and the order stays unpaid.
        click(o, R.id.jiesuan_btn);
        assertTrue(o.isFinishing());
        assertEquals(1, orders(t).size());
        JSONObject order = orders(t).getJSONObject(0);
        assertEquals("0 13900400011 199.00", order.getString("order_status") + " " + order.getString("user_tel") + " " + order.getString("order_price"));
        // A deselected item is not ordered, so it stays in the cart.
        assertTrue(CartTest.carted(t).contains("花园养护课"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUntilThePaymentReportsIt() {
        String t = CartTest.cart(login("13900400002"), "12");
        address(t, "王五", "13900400021", "1");
        Activity o = confirm(t);
        click(o, R.id.alipaySelLin);
        click(o, R.id.jiesuan_btn);
        // Without ShadowPayTask the Alipay result is a failure; the app opens the order list at
        // page 1, the unpaid tab.
        Start.idle(1500);
        assertEquals("支付失败", toast());
        assertEquals(1, shadowOf(o).getNextStartedActivity().getIntExtra("page", 0));
        assertEquals("0", orders(t).getJSONObject(0).getString("order_status"));

        // A second cart is built for a fresh order, so the first unpaid order stays as it is.
        Activity again = confirm(CartTest.cart(t, "18"));
        click(again, R.id.alipaySelLin);
        ShadowPayTask.pay(() -> {
            click(again, R.id.jiesuan_btn);
            Start.idle(1500);
        });
        assertEquals("支付成功", toast());
        assertEquals(3, shadowOf(again).getNextStartedActivity().getIntExtra("page", 0));
        // Orders come newest first, so index 0 is the paid new order and index 1 the earlier
        // unpaid one.
        assertEquals("2", orders(t).getJSONObject(0).getString("order_status"));
        assertEquals("0", orders(t).getJSONObject(1).getString("order_status"));
    }

    @Test
    public void theDeliveryAddressIsPickedAtCheckout() {
        String t = CartTest.cart(login("13900460001"), "12");
        address(t, "赵六", "13900460011", "1");
        address(t, "钱七", "13900460012", "0");
        Activity o = confirm(t);
        click(o, R.id.dizhi_lin);
        Activity x = next(o);
        assertEquals("选择地址", text(x, R.id.title_center));
        item(withText(view(x, R.id.dizhi_recyclerView), "钱七")).performClick();
        assertTrue(x.isFinishing());
        // Robolectric does not return the picker's result on its own, so it is handed back to the
        // order screen by hand.
        shadowOf(o).receiveResult(new Intent(o, XuanDizhiActivity.class), shadowOf(x).getResultCode(), shadowOf(x).getResultIntent());
        assertEquals("收货人：钱七", text(o, R.id.dizhi_name));
        click(o, R.id.jiesuan_btn);
        // The order uses the picked address's tel, not the default's.
        assertEquals("13900460012", orders(t).getJSONObject(0).getString("user_tel"));
    }
}
