/*
 * Drives the home tab of MyActivity through its AFragment: the banner, the template list with
 * paging, the chip and keyword filters, the teaching and album lists behind the sliding tabs, and
 * what happens when the fragment's view is torn down and rebuilt. Each test logs in with its own
 * phone number and calls home first, because every helper reads the activity and fragment that
 * home stores. The helpers look views up inside the fragment's own view, click or type, then idle
 * so the backend's answers are applied. Results are read from the views, from the template
 * adapter's data, from started intents or, for an album's look count, from a direct post to the
 * backend.
 */
package com.galvabex.zhibojian.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.MyActivity;
import com.galvabex.zhibojian.activity.PicListActivity;
import com.galvabex.zhibojian.activity.WebViewVideoActivity;
import com.galvabex.zhibojian.bean.MuBanBean;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.youth.banner.Banner;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** J11–J15: the home tab (AFragment in MyActivity): banner, templates, teaching, albums. */
public class AFragmentTest extends AppTest {
    private MyActivity activity;
    private AFragment home;
    /**
     * Login token kept from home, so tests can post to the backend as the same user.
     */
    private String token;

    private void home(String phone) {
        token = login(phone);
        activity = open(MyActivity.class);
        home = activity.getAFragment();
        // Blocks until the chip row has more than its first child, so no test starts before the
        // categories have been answered and added.
        idleUntil(() -> ((ViewGroup) v(R.id.typeLin)).getChildCount() > 1);
    }

    /**
     * Searches only the fragment's view, because other tabs reuse ids such as sliding_tabs and
     * sousuo_et; requireView throws once the view is gone.
     */
    private View v(int id) { return home.requireView().findViewById(id); }

    /** The visible texts of the rows of this list, in order. */
    private List<String> rows(int list) {
        // Only the rows currently laid out are walked (getChildCount of the RecyclerView), not the
        // whole adapter, and their texts come out depth-first in screen order.
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) v(list);
        for (int i = 0; i < rv.getChildCount(); i++) texts(rv.getChildAt(i), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // Unlike Start.texts, this keeps empty and invisible texts as well.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private List<String> templateIds() {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's data rather than its views, so rows scrolled out of sight still
        // count; it gives an empty list when no adapter is set yet.
        RecyclerView.Adapter<?> a = ((RecyclerView) v(R.id.muban_sv)).getAdapter();
        if (a != null) for (Object t : ((RecyclerArrayAdapter<?>) a).getAllData()) ids.add(((MuBanBean.DataBean) t).template_id);
        return ids;
    }

    private void chip(int i) {
        // Chip 0 is clicked as a whole, but every later chip is clicked through its inner
        // item_grey_text view.
        ViewGroup lin = (ViewGroup) v(R.id.typeLin);
        (i == 0 ? lin.getChildAt(0) : lin.getChildAt(i).findViewById(R.id.item_grey_text)).performClick();
        idle();
    }

    private List<String> chips() {
        List<String> out = new ArrayList<>();
        texts(v(R.id.typeLin), out);
        return out;
    }

    private void search(String word) {
        EditText et = (EditText) v(R.id.sousuo_et);
        et.setText(word);
        // Fires the keyboard's search action on the field, so the typed text alone does not start
        // a search here.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private void scrollToEnd() {
        NestedScrollView sc = (NestedScrollView) v(R.id.scroller);
        // Scrolls so the content's bottom meets the viewport's bottom: content 3000 px high in a
        // 1200 px viewport gives a scroll y of 1800.
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight() - sc.getMeasuredHeight());
        idle();
    }

    private void tab(int i) {
        ((ViewGroup) ((ViewGroup) v(R.id.sliding_tabs)).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    @Test
    public void aRecreatedViewShowsTheChipsAndTemplatesAgain() {
        home("13900040021");
        detach(home);
        attach(home);
        idle();
        assertEquals(Arrays.asList("全部", "庭院模板", "阳台模板"), chips());
        assertEquals(10, templateIds().size());
    }

    @Test
    public void chipsAnsweredAfterTheViewIsGoneAreDropped() {
        home("13900040022");
        ((ViewGroup) ((ViewGroup) v(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
        detach(home);
        idle();
        assertNull(home.getView());
    }

    @Test
    public void twoQuickTapsShowOnlyTheLastOnesChipsAndList() {
        home("13900040023");
        ViewGroup lin = (ViewGroup) v(R.id.typeLin);
        lin.getChildAt(1).findViewById(R.id.item_grey_text).performClick();
        lin.getChildAt(2).findViewById(R.id.item_grey_text).performClick();
        idle();
        assertEquals(Arrays.asList("8", "9", "10", "11", "12"), templateIds());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) v(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(Arrays.asList("全部", "庭院实景", "阳台实景"), chips());
    }

    @Test
    public void bannerShowsTheServersBannersAndATapOpensItsPage() {
        home("13900040011");
        Banner<?, ?> banner = (Banner<?, ?>) v(R.id.banner);
        assertEquals(2, banner.getRealCount());
        // The ViewPager2's first child is its internal RecyclerView, which holds the banner's page
        // views by position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.getLayoutManager().findViewByPosition(banner.getCurrentItem()).performClick();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewVideoActivity web = open(WebViewVideoActivity.class, page);
        // The page's start intent is replayed into a real WebViewVideoActivity to check the title
        // it shows and the URL its WebView loaded.
        assertEquals("春季庭院改造", text(web, R.id.title_center));
        assertEquals(server.baseUrl() + "/files/banner1.html", Shadows.shadowOf((WebView) view(web, R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void templatesPageOnScrollToNoMoreAndFilterByChipAndSearch() {
        home("13900040012");
        assertEquals(Arrays.asList("全部", "庭院模板", "阳台模板"), chips());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), templateIds());
        scrollToEnd();
        assertEquals(12, templateIds().size());
        assertEquals(View.GONE, v(R.id.nomore).getVisibility());
        scrollToEnd();
        assertEquals(12, templateIds().size());
        assertEquals(View.VISIBLE, v(R.id.nomore).getVisibility());

        chip(2);
        assertEquals(Arrays.asList("8", "9", "10", "11", "12"), templateIds());
        assertEquals(View.GONE, v(R.id.nomore).getVisibility());
        search("模板1");
        assertEquals(Arrays.asList("10", "11", "12"), templateIds());
    }

    @Test
    public void aTemplateTapStartsTheEditorWithItsId() {
        home("13900040013");
        // Permissions are granted first, so that tapping a template goes on to start the editor.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) v(R.id.muban_sv)).getChildAt(2).performClick();
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("3", editor.getStringExtra(EditImageActivity.ITEM_ID));
        assertTrue(editor.getBooleanExtra(EditImageActivity.IS_TEMPLATE, false));
    }

    @Test
    public void teachingListByCategoryAndSearch() {
        home("13900040014");
        tab(1);
        assertEquals(Arrays.asList("全部", "种植教学", "设计教学"), chips());
        assertEquals(View.VISIBLE, v(R.id.jiaoxue_sv).getVisibility());
        assertEquals(View.GONE, v(R.id.muban_sv).getVisibility());
        assertTrue(rows(R.id.jiaoxue_sv).containsAll(Arrays.asList("月季种植入门", "多肉养护", "小庭院布局", "阳台花园设计")));
        chip(2);
        assertEquals(Arrays.asList("小庭院布局", "¥79.00", "原价：¥99.00", "阳台花园设计", "¥39.00", "原价：¥49.00"), rows(R.id.jiaoxue_sv));
        search("阳台");
        assertEquals(Arrays.asList("阳台花园设计", "¥39.00", "原价：¥49.00"), rows(R.id.jiaoxue_sv));
    }

    @Test
    public void albumsByCategoryAndSearchATapCountsALookAndOpensThePictures() {
        home("13900040015");
        tab(2);
        assertEquals(Arrays.asList("全部", "庭院实景", "阳台实景"), chips());
        RecyclerView albums = (RecyclerView) v(R.id.shop_sv);
        assertEquals(4, albums.getAdapter().getItemCount());
        chip(2);
        assertEquals(2, albums.getAdapter().getItemCount());
        search("香草");
        assertEquals(1, albums.getAdapter().getItemCount());

        albums.getChildAt(0).performClick();
        idle();
        Intent pics = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PicListActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(Arrays.asList(server.baseUrl() + "/files/pic4_1_320x240.png", server.baseUrl() + "/files/pic4_2_320x240.png",
                server.baseUrl() + "/files/pic4_3_320x240.png"), pics.getStringArrayListExtra("imgs"));
        String answer = post("/Home/Picture/getPictureList", "user_token", token, "key_word", "香草", "page", "0");
        assertEquals(1, JSON.parseObject(answer).getJSONArray("data").getJSONObject(0).getIntValue("look_count"));
    }
}
