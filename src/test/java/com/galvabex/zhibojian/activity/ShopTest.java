/*
 * Checks a good's detail page, a shop page, a category's paged product list and the
 * customer-service page, each opened directly with its extras. After a click, most checks post to
 * the server, with the token from login, to confirm the change was stored and was not only shown.
 * goods finds a shop tab's fragment by its base id and reads the texts of its list, so tab
 * switching and search can be checked per tab. Taps that start another screen are checked either
 * with next or by reading the recorded start Intent without running it.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.fragment.CFragmentElementFragment;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.*;

/** J33–J36: a good's details, a shop, more products of a category, customer service. */
public class ShopTest extends AppTest {

    /**
     * Reads extras as key/value pairs, so ("good_id", "2") puts good_id=2 into the Intent. With an
     * odd count, the last key has no value, and extras[k + 1] throws
     * ArrayIndexOutOfBoundsException. The filled Intent is handed to the other open overload.
     */
    static <A extends Activity> A open(Class<A> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return open(c, i);
    }

    @Test
    public void goodDetailsCollectAddToCartOpenShop() {
        String token = login("13900070011");
        GoodsDetailsActivity d = open(GoodsDetailsActivity.class, "good_id", "2");
        assertEquals("红枫盆栽", text(d, R.id.good_name));
        assertEquals("原价：¥88.00", text(d, R.id.good_price));
        assertEquals("¥76.00", text(d, R.id.good_vip_price));
        assertEquals("绿野苗圃", text(d, R.id.good_shop_name));
        assertEquals("收藏", text(d, R.id.good_collect));
        assertEquals("加入购物车", text(d, R.id.good_car));
        // Good 2 has no taobao entry, so its buy-on-taobao button is hidden. Good 4 in the next
        // case does have one.
        assertEquals(View.GONE, view(d, R.id.good_taobao).getVisibility());

        click(d, R.id.good_collect);
        assertEquals("已收藏", text(d, R.id.good_collect));
        // Page "0" of the collect list must already name the good, so the collect click reached
        // the server.
        assertTrue(post("/Home/My/getCollectList", "user_token", token, "page", "0").contains("红枫盆栽"));
        click(d, R.id.good_car);
        assertEquals("已加入购物车", text(d, R.id.good_car));
        assertTrue(post("/Home/Good/getGoodCarList", "user_token", token, "is_real_good", "1").contains("\"good_id\":\"2\""));
        // A second screen for the same good shows both states, so they come from the loaded
        // details and not only from the first screen's changed views.
        GoodsDetailsActivity again = open(GoodsDetailsActivity.class, "good_id", "2");
        assertEquals("已收藏", text(again, R.id.good_collect));
        assertEquals("已加入购物车", text(again, R.id.good_car));

        d.findViewById(R.id.good_shop).performClick();
        Activity shop = next(d);
        assertEquals("绿野苗圃", text(shop, R.id.shop_name));
    }

    @Test
    public void goodWithTaobaoIdIsBoughtOnTaobao() {
        login("13900070012");
        GoodsDetailsActivity d = open(GoodsDetailsActivity.class, "good_id", "4");
        click(d, R.id.good_taobao);
        // The Intent is only recorded, not started. Its package and data string show the purchase
        // is handed to the taobao app, opened on the item's page.
        Intent i = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals("com.taobao.taobao", i.getComponent().getPackageName());
        assertEquals("https://item.taobao.com/item.htm?id=600000000004", i.getDataString());
    }

    /**
     * Searches every fragment the shop holds for the CFragmentElementFragment with this base id
     * and returns the texts in its list. requireView throws if that fragment has no view yet. No
     * match raises an AssertionError that names the id, so a missing tab fails the case instead of
     * reading as an empty list.
     */
    static List<String> goods(ShopActivity s, String baseId) {
        for (androidx.fragment.app.Fragment f : s.getSupportFragmentManager().getFragments())
            if (f instanceof CFragmentElementFragment && ((CFragmentElementFragment) f).getBaseId().equals(baseId))
                return texts(f.requireView().findViewById(R.id.element_recyclerView));
        throw new AssertionError("no tab " + baseId);
    }

    @Test
    public void shopFollowGoodsByTabAndSearch() {
        String token = login("13900070013");
        ShopActivity s = open(ShopActivity.class, "shop_id", "1");
        assertEquals("绿野苗圃", text(s, R.id.shop_name));
        assertEquals("近一个月销量：128", text(s, R.id.shop_sale));
        assertEquals("+关注", text(s, R.id.shop_follow));
        click(s, R.id.shop_follow);
        assertEquals("取消关注", text(s, R.id.shop_follow));
        // Follow and unfollow are each checked on the server's follow list, not only on the button
        // text.
        assertTrue(post("/Home/My/getFollowList", "user_token", token, "page", "0").contains("绿野苗圃"));
        click(s, R.id.shop_follow);
        assertEquals("+关注", text(s, R.id.shop_follow));
        assertFalse(post("/Home/My/getFollowList", "user_token", token, "page", "0").contains("绿野苗圃"));

        List<String> g = goods(s, "11");
        assertTrue(g.toString(), g.containsAll(List.of("桂花树苗", "红枫盆栽")));
        // Tab "11" lists both plants. Tapping the tab titled 花器 shows base id "12", whose list is
        // empty.
        tap(view(s, R.id.cSlidingTab), "花器");
        assertTrue(goods(s, "12").isEmpty());

        EditText search = (EditText) view(s, R.id.sousuo_et);
        search.setText("树");
        // Search runs on the keyboard's search action, not on text change, so the action is sent
        // by hand, and idle lets the answer arrive.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        g = goods(s, "11");
        // Within tab "11", the keyword keeps the two items whose names contain it and drops the
        // one without it.
        assertTrue(g.toString(), g.contains("桂花树苗") && g.contains("银杏树苗") && !g.contains("红枫盆栽"));

        click(s, R.id.msg_tv);
        assertTrue(next(s) instanceof ServiceConversationActivity);
    }

    @Test
    public void moreProductsOfACategoryPaged() {
        login("13900070014");
        ProductMoreActivity p = open(ProductMoreActivity.class, "type_id", "11", "title", "植物");
        assertEquals("植物", text(p, R.id.title_center));
        View list = view(p, R.id.productmore_recyclerView);
        assertTrue(texts(list).containsAll(List.of("桂花树苗", "原价：¥58.00", "¥49.00")));
        // Scrolling to the end loads the next page, so 三角梅 appears only after paging. The other
        // name must still be absent from this category.
        scrollToEnd(list);
        assertTrue(texts(list).toString(), texts(list).contains("三角梅"));
        assertFalse(texts(list).contains("粗陶花盆"));
        tap(list, "三角梅");
        Intent i = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), i.getComponent().getClassName());
        // The good id travels as a String extra, so getStringExtra and not getIntExtra reads it.
        assertEquals("17", i.getStringExtra("good_id"));
    }

    @Test
    public void customerServiceShowsTheServiceContact() {
        login("13900070015");
        // Opened with no extras; the service contact shown comes from the server.
        ServiceConversationActivity c = open(ServiceConversationActivity.class);
        assertEquals("在线客服", text(c, R.id.title_center));
        assertEquals("在线客服", text(c, R.id.service_name));
        assertEquals("电话：400-800-1234", text(c, R.id.service_tel));
        assertEquals("邮箱：kefu@zhibojian.example", text(c, R.id.service_mail));
    }
}
