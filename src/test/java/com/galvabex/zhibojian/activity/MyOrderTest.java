/*
 * Checks the order list: its tabs, search, paying a pending order, cancelling, confirming receipt
 * and deleting. Helpers build orders through the cart API at the user's first address and read an
 * order's status from the server list. The "page" extra picks the starting tab, and each tab's
 * OrderFragment filters by one order_status. The tab index is always one more than the status,
 * with "" (all) at index 0: page 1 shows "0" (unpaid), page 3 shows "2" and page 4 shows "3".
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvabex.zhibojian.ShadowPayTask;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.fragment.OrderFragment;
import host.Start;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J41–J43: my orders. */
public class MyOrderTest extends AppTest {

    /** A new unpaid order of these goods (via the cart) at the user's first address; answers its number. */
    static String order(String token, String... goods) {
        // The goods must be in the cart first, because addOrder takes them from it by id.
        CartTest.cart(token, goods);
        // The first address in the list is used, so each test adds an address before ordering.
        String address = JSON.parseObject(post("/Home/Good/getMyAddressList", "user_token", token)).getJSONArray("data").getJSONObject(0).getString("address_id");
        // pay_type is 1 and the goods ids go as a JSON array string, such as ["12"].
        return JSON.parseObject(post("/Home/Order/addOrder", "user_token", token, "address_id", address, "good_id_list", JSON.toJSONString(goods),
                "pay_type", "1", "order_remarks", "")).getJSONObject("data").getString("order_number");
    }

    static String status(String token, String number) {
        // Scans the full list for the number; returning null means the order is gone, which the
        // cancel test relies on.
        for (Object o : OrderConfirmTest.orders(token)) if (((JSONObject) o).getString("order_number").equals(number)) return ((JSONObject) o).getString("order_status");
        return null;
    }

    static MyOrderActivity orders(int page) {
        return open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("page", page));
    }

    /** The list of the tab for this order_status ("" = all). */
    static View tab(MyOrderActivity a, String type) {
        // Every fragment here is cast to OrderFragment; the first whose type equals the status
        // wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (((OrderFragment) f).getMyType().equals(type)) return f.requireView();
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void ordersAreShownByTabAndFoundBySearch() {
        String t = login("13900410001");
        OrderConfirmTest.address(t, "张三", "13900410011", "1");
        String unpaid = order(t, "12"), paid = order(t, "18");
        // Paying moves the order to status "2", so it leaves the unpaid tab.
        paid(paid);
        MyOrderActivity a = orders(1);
        ViewPager pager = (ViewPager) view(a, R.id.orderViewpager);
        // The page extra 1 selects item 1, the unpaid ("0") tab.
        assertEquals(1, pager.getCurrentItem());
        String shown = lines(tab(a, "0"));
        assertTrue(shown.contains("订单编号:" + unpaid) && shown.contains("待付款") && shown.contains("庭院设计咨询") && !shown.contains(paid));

        ((View) withText(view(a, R.id.orderSlidingTab), "待确认").getParent()).performClick();
        idle();
        // The tab labelled 待确认 sits at index 3 and lists status "2".
        assertEquals(3, pager.getCurrentItem());
        shown = lines(tab(a, "2"));
        assertTrue(shown.contains("订单编号:" + paid) && shown.contains("已发送至：  13900410011@example.com") && !shown.contains(unpaid));

        // The keyword names the goods of the paid order (goods 18), so the search drops the unpaid
        // order of goods 12.
        type(a, R.id.sousuo_et, "花园养护课");
        ((EditText) view(a, R.id.sousuo_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertFalse(lines(tab(a, "0")).contains(unpaid));
        // The all tab, index 0, must apply the same keyword.
        pager.setCurrentItem(0);
        idle();
        shown = lines(tab(a, ""));
        assertTrue(shown.contains(paid) && !shown.contains(unpaid));
    }

    @Test
    public void aPendingOrderIsPaidFromTheList() {
        String t = login("13900420001");
        OrderConfirmTest.address(t, "李四", "13900420011", "1");
        String number = order(t, "12");
        MyOrderActivity a = orders(1);
        tab(a, "0").findViewById(R.id.toPay).performClick();
        Activity pay = next(a);
        assertEquals("订单编号 " + number, text(pay, R.id.dingdan_tv));
        assertEquals("¥ 199.00", text(pay, R.id.money));
        click(pay, R.id.ali);
        // ShadowPayTask.pay makes the payment inside the block report success; without it, as in
        // the checkout test, Alipay reports failure.
        ShadowPayTask.pay(() -> {
            click(pay, R.id.pay_btn);
            Start.idle(1500);
        });
        assertEquals("支付成功", toast());
        // After a successful payment the app opens the order list at page 3, the status "2" tab.
        assertEquals(3, shadowOf(pay).getNextStartedActivity().getIntExtra("page", 0));
        assertEquals("2", status(t, number));
    }

    @Test
    public void anOrderIsCancelledItsReceiptConfirmedAndDeletedAfterConfirming() {
        String t = login("13900430001");
        OrderConfirmTest.address(t, "王五", "13900430011", "1");
        String pending = order(t, "12"), sent = order(t, "18");
        paid(sent);

        MyOrderActivity a = orders(1);
        // On an unpaid order delete_btn cancels it, and the order leaves the server list.
        tab(a, "0").findViewById(R.id.delete_btn).performClick();
        idle();
        assertEquals("取消订单成功", toast());
        assertNull(status(t, pending));

        a = orders(3);
        View list = tab(a, "2");
        // For a status "2" order the same toPay button reads 确认收货 and confirms receipt.
        assertEquals("确认收货", ((TextView) list.findViewById(R.id.toPay)).getText().toString());
        list.findViewById(R.id.toPay).performClick();
        idle();
        // Confirming moves the order to status "3", out of the status "2" list.
        assertEquals("3", status(t, sent));
        assertFalse(lines(list).contains(sent));

        a = orders(4);
        tab(a, "3").findViewById(R.id.delIv).performClick();
        idle();
        // Deleting a received order asks first; the order goes only after 确认 is chosen.
        assertTrue(lines(Start.top(a)).startsWith("是否确定删除订单？"));
        choose("确认");
        // Both orders are now gone: the pending one was cancelled and the other deleted.
        assertEquals(0, OrderConfirmTest.orders(t).size());
    }
}
