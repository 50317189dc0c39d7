/*
 * Opens MyActivity through an ActivityController so it can be paused and resumed later, and
 * switches it to tab 4. The name, avatar and VIP texts are checked against the backend's getMyInfo
 * for the same token. Each of the first four rows, and the buy button, must start its own
 * activity. A paid VIP order followed by pause and resume must turn the page to the VIP state.
 */
package com.galvabex.zhibojian.fragment;

import android.view.View;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J47: the 我的 tab shows my name, avatar and VIP state, and opens my lists. */
public class MyPageTest extends AppTest {

    @Test
    public void showsProfileAndVipStateAndOpensEachList() {
        String token = login("13900000470");
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity a = c.get();
        a.slidingtabscurrentTab(4);
        idle();
        com.alibaba.fastjson.JSONObject me = JSON.parseObject(post("/Home/My/getMyInfo", "user_token", token)).getJSONObject("data");
        assertEquals(me.getString("user_name"), text(a, R.id.my_name));
        // The avatar is checked by finding the server's avatar URL in the draweeview controller's
        // string form.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) view(a, R.id.my_head)).getController()).contains(me.getString("user_avatar")));
        assertEquals("普通用户", text(a, R.id.my_vip_end_data));
        assertEquals("点击购买", text(a, R.id.buyVip));

        ViewGroup rows = (ViewGroup) view(a, R.id.myLin);
        // Expected activities in the order of myLin's first four children.
        Class<?>[] opens = {MyCollectionActivity.class, XuanDizhiActivity.class, MyFollowedShopActivity.class, MyTeachListActivity.class};
        for (int i = 0; i < opens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        click(a, R.id.buyVip);
        assertEquals(VipBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Creates a VIP order for vip_id 1 and passes its order number to paid before the page
        // refreshes.
        paid(JSON.parseObject(post("/Home/VIP/addVIPOrder", "user_token", token, "vip_id", "1")).getJSONObject("data").getString("user_vip_order_number"));
        // Pause and resume are the only step between payment and the checks, so the page's VIP
        // state must be refreshed by them.
        c.pause().resume();
        idle();
        assertEquals(View.VISIBLE, view(a, R.id.my_vip_iv).getVisibility());
        assertEquals("会员到期日：" + JSON.parseObject(post("/Home/My/getMyInfo", "user_token", token)).getJSONObject("data").getString("vip_endtime"), text(a, R.id.my_vip_end_data));
        assertEquals("点击续费", text(a, R.id.buyVip));
    }
}
