/*
 * Checks buying VIP, the benefits page and the customer-service page, all reached from
 * VipBuyActivity. me reads the user's record from getMyInfo, so each payment attempt can be
 * checked by user_is_vip on the server and not only by the screen. The buying case goes through
 * WeChat, which leaves the user unpaid, then Alipay outside ShadowPayTask, which fails, then
 * Alipay inside it, which makes the user VIP for a year. A screen opened afterwards must show the
 * VIP state and the end date.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvabex.zhibojian.ShadowPayTask;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J50–J52: buying VIP, its benefits page, the customer-service page. */
public class VipBuyTest extends AppTest {

    static JSONObject me(String token) {
        // Returns the "data" object of the answer.
        return JSON.parseObject(post("/Home/My/getMyInfo", "user_token", token)).getJSONObject("data");
    }

    @Test
    public void lastPlanPreselectedWechatLeavesUnpaidAlipayMakesVipOnlyWhenPaid() {
        String token = login("13900000500");
        VipBuyActivity a = open(VipBuyActivity.class);
        assertEquals("普通用户", text(a, R.id.vipType));
        ViewGroup plans = (ViewGroup) view(a, R.id.vipLin);
        assertEquals(3, plans.getChildCount());
        assertEquals("年度会员", ((TextView) plans.getChildAt(2).findViewById(R.id.itemVipTitle)).getText().toString());
        // The last of the three plans, "3", is chosen before any tap.
        assertEquals("3", a.getVipId());

        click(a, R.id.toPay); // WeChat, the default: handed to the SDK, the page closes, nothing is paid
        until(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("0", me(token).getString("user_is_vip"));

        VipBuyActivity b = open(VipBuyActivity.class);
        click(b, R.id.alipaySelLin);
        click(b, R.id.toPay);
        // Waits for the first toast, since the Alipay result arrives asynchronously.
        until(() -> toast() != null);
        assertEquals("支付失败", toast());
        // Without ShadowPayTask.pay the payment fails and the user stays "0".
        assertEquals("0", me(token).getString("user_is_vip"));
        ShadowPayTask.pay(() -> {
            click(b, R.id.toPay);
            until(b::isFinishing);
        });
        assertEquals("支付成功", toast());
        JSONObject vip = me(token);
        assertEquals("1", vip.getString("user_is_vip"));
        // Expected end date is now plus 365 days in milliseconds, 365L × 86400000 =
        // 31,536,000,000. The L keeps this out of int, whose largest value is about 2.1 billion.
        // Only the yyyy-MM-dd prefix is compared, since vip_endtime may carry a time after it.
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 365L * 86400000));
        assertTrue(vip.getString("vip_endtime").startsWith(end));

        VipBuyActivity c = open(VipBuyActivity.class);
        assertEquals("VIP会员", text(c, R.id.vipType));
        assertEquals("到期日：" + vip.getString("vip_endtime"), text(c, R.id.vipEnd));
    }

    @Test
    public void benefitsPageShowsTheServersHtml() {
        login("13900000510");
        VipBuyActivity a = open(VipBuyActivity.class);
        click(a, R.id.right_text);
        Activity page = next(a);
        assertTrue(page instanceof HuiYuanQuanYiActivity);
        assertEquals("会员权益", text(page, R.id.title_center));
        // The page loads the server's HTML with loadDataWithBaseURL, so the shadow's last loaded
        // data holds the benefit text.
        assertTrue(shadowOf((WebView) view(page, R.id.webview)).getLastLoadDataWithBaseURL().data.contains("全部VIP素材免费用"));
    }

    @Test
    public void customerServicePageOpens() {
        login("13900000520");
        VipBuyActivity a = open(VipBuyActivity.class);
        click(a, R.id.kefu);
        Activity page = next(a);
        assertTrue(page instanceof KeFuActivity);
        assertEquals("联系客服", text(page, R.id.title_center));
    }
}
