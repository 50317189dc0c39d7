/*
 * Feeds WXPayEntryActivity the Intent a WeChat payment result arrives with, and checks where each
 * result sends the user. fromWeChat packs a PayResp with the wanted error code plus the SDK's
 * message extras and checksum. The case first pays an order from the order list, which leaves the
 * jump type at "1", then delivers success and cancel results. It checks the toast, the page
 * MyOrderActivity is opened on, and that the jump type is cleared after success.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.utils.SPUtils;
import com.galvabex.zhibojian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J40, J42: WeChat reports a payment sent from the pay screen to WXPayEntryActivity. */
public class WXPayEntryTest extends AppTest {

    /** The Intent WeChat starts the app's WXPayEntryActivity with: the result (PayResp.toBundle) and WeChat's message checksum. */
    private static Intent fromWeChat(int errCode) {
        // Serializes the result with PayResp.toBundle, as the SDK reads it back. It adds the
        // message content, SDK version and package, and a checksum the SDK computes from those
        // same three values, so all four must stay consistent.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle result = new Bundle();
        resp.toBundle(result);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(result)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, wechat));
    }

    @Test
    public void aPaidResultOpensTheOrdersToConfirmACancelledOneTheUnpaid() {
        String t = login("13900440001");
        OrderConfirmTest.address(t, "孙八", "13900440011", "1");
        MyOrderTest.order(t, "12");
        MyOrderActivity orders = MyOrderTest.orders(1);
        MyOrderTest.tab(orders, "0").findViewById(R.id.toPay).performClick();
        Activity pay = next(orders);
        click(pay, R.id.pay_btn);
        until(pay::isFinishing);
        // The pay screen records jump type "1" before handing the payment to WeChat; the entry
        // activity reads it to choose where to go.
        assertEquals("1", SPUtils.INSTANCE.getJumpType());

        WXPayEntryActivity result = open(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK));
        assertEquals("支付成功", toast());
        Intent opened = shadowOf(result).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), opened.getComponent().getClassName());
        // A paid result opens the orders on page 3 and clears the jump type.
        assertEquals(3, opened.getIntExtra("page", 0));
        assertTrue(result.isFinishing());
        assertNull(SPUtils.INSTANCE.getJumpType());

        // The success path cleared the jump type, so it is set again before the cancel result is
        // delivered.
        SPUtils.INSTANCE.setJumpType("1");
        result = open(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("支付失败", toast());
        // A cancelled result opens the orders on page 1.
        assertEquals(1, shadowOf(result).getNextStartedActivity().getIntExtra("page", 0));
    }
}
