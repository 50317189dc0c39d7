/*
 * Checks the three personal lists: collected goods, followed shops and bought courses. Each test
 * logs in a new user, creates the data through the API, opens the list activity and reads its
 * first row, then clicks it and checks which screen and id the click passes on. The shop test also
 * unfollows through the confirm dialog and checks the server list is empty afterwards.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J47a, J48, J49: my collected goods, followed shops and bought courses. */
public class MyListsTest extends AppTest {

    /**
     * Reads a TextView inside a list row, unlike the inherited helper that looks in a whole
     * activity.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void collectedGoodsAreListedNewestFirstAndOpenTheirDetails() {
        String token = login("13900000471");
        post("/Home/Good/addGoodCollect", "user_token", token, "good_id", "2");
        post("/Home/Good/addGoodCollect", "user_token", token, "good_id", "4");
        // Goods 4 was collected last, so the newest-first order puts it in the first row checked
        // below.
        MyCollectionActivity a = open(MyCollectionActivity.class);
        assertEquals("我的收藏", text(a, R.id.title_center));
        assertEquals(2, a.getAdapter().getAllData().size());
        View first = row(a, R.id.mylist_recyclerView, 0);
        assertEquals("山茶花", text(first, R.id.tv1));
        // The row shows both the original price and the current price, each formatted to two
        // decimals.
        assertEquals("原价：¥36.00", text(first, R.id.tv3));
        assertEquals("¥30.00", text(first, R.id.tv4));
        first.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), i.getComponent().getClassName());
        // The click passes the goods id as a string extra.
        assertEquals("4", i.getStringExtra("good_id"));
    }

    @Test
    public void followedShopOpensAndUnfollowRemovesIt() {
        String token = login("13900000480");
        post("/Home/Good/addShopFollow", "user_token", token, "shop_id", "2");
        MyFollowedShopActivity a = open(MyFollowedShopActivity.class);
        View first = row(a, R.id.mylist_recyclerView, 0);
        assertEquals("花器工坊", text(first, R.id.followedShopName));
        assertEquals("近一个月销量：56 件", text(first, R.id.followedShopSale));
        first.performClick();
        Activity shop = next(a);
        assertTrue(shop instanceof ShopActivity);
        assertEquals("2", shop.getIntent().getStringExtra("shop_id"));

        // Unfollowing asks first; the dialog's positive button confirms, and idle lets the request
        // and the list refresh finish before the checks.
        first.findViewById(R.id.followedShopCancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(a.getAdapter().getAllData().isEmpty());
        // The server's own follow list must be empty too, not just the adapter.
        assertEquals(0, JSON.parseObject(post("/Home/My/getFollowList", "user_token", token, "page", "0")).getJSONArray("data").size());
    }

    @Test
    public void boughtCourseIsListedAndOpensToWatch() {
        String token = login("13900000490");
        // The course order is paid before the list opens, since only bought courses are listed.
        paid(JSON.parseObject(post("/Home/Index/addTeachOrder", "user_token", token, "teach_id", "3")).getJSONObject("data").getString("teach_order_number"));
        MyTeachListActivity a = open(MyTeachListActivity.class);
        assertEquals(1, a.getAdapter().getAllData().size());
        View first = row(a, R.id.mylist_recyclerView, 0);
        assertEquals("小庭院布局", text(first, R.id.tv1));
        first.performClick();
        Activity course = next(a);
        assertEquals("3", ((TeachDetailsActivity) course).getTeachId());
        // A bought course's details screen offers watching instead of buying.
        assertEquals("观看视频", text(course, R.id.teachBtn));
    }
}
