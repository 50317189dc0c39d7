/*
 * Exercises the shop tab of MyActivity. Tests reach it by tapping its entry in the bottom bar,
 * then find the pager page of a level-1 type, a CFragmentElementFragment, by its base id. They
 * check goods lists under subcategory taps, paging, the tag filter panel and keyword search, and
 * that rebuilding or dropping the view keeps the types and goods consistent. The static helpers
 * take any activity, so they do not depend on instance state.
 */
package com.galvabex.zhibojian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.activity.GoodsDetailsActivity;
import com.galvabex.zhibojian.activity.MyActivity;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.*;

/** J31, J32: the shop tab of the main screen: goods by category tab and left subcategory, tags, keyword. */
public class CFragmentTest extends AppTest {

    /**
     * Logs in, opens MyActivity and switches to the shop tab, returning the activity for the other
     * helpers.
     */
    static MyActivity shopTab(String phone) {
        login(phone);
        MyActivity my = open(MyActivity.class);
        tap((View) view(my, R.id.addRl).getParent(), "商城"); // the bottom bar (AFragment has a sliding_tabs too)
        return my;
    }

    /** The page of this level-1 type (CFragmentElementFragment) in the shop's pager. */
    static View page(Activity a, String baseId) {
        // Scans CFragment's child fragments for the page whose base id matches; no match fails the
        // test with the id in the message.
        for (androidx.fragment.app.Fragment f : ((MyActivity) a).getCFragment().getChildFragmentManager().getFragments())
            if (f instanceof CFragmentElementFragment && ((CFragmentElementFragment) f).getBaseId().equals(baseId)) return f.requireView();
        throw new AssertionError("no page " + baseId);
    }

    /**
     * The visible texts of one type's goods list, such as names and prices.
     */
    static List<String> goods(Activity a, String baseId) { return texts(page(a, baseId).findViewById(R.id.element_recyclerView)); }

    @Test
    public void goodsByCategoryTabAndSubcategoryWithNextPage() {
        MyActivity my = shopTab("13900070001");
        View plants = page(my, "11");
        assertEquals("[乔木, 灌木]", texts(plants.findViewById(R.id.element_type)).toString());
        List<String> g = goods(my, "11");
        assertTrue(g.toString(), g.containsAll(List.of("桂花树苗", "原价：¥58.00", "¥49.00", "红枫盆栽")));

        tap(plants, "灌木");
        g = goods(my, "11");
        assertTrue(g.toString(), g.contains("山茶花") && !g.contains("桂花树苗"));
        scrollToEnd(plants.findViewById(R.id.element_recyclerView));
        assertTrue(goods(my, "11").contains("三角梅"));

        tap(my.getCFragment().requireView().findViewById(R.id.cSlidingTab), "花器");
        g = goods(my, "12");
        assertTrue(g.toString(), g.containsAll(List.of("粗陶花盆", "白瓷花盆")) && !g.contains("杉木种植箱"));
        tap(page(my, "12"), "粗陶花盆");
        Intent i = Shadows.shadowOf(my).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("9", i.getStringExtra("good_id"));
    }

    @Test
    public void tagFilterAndKeywordSearch() {
        MyActivity my = shopTab("13900070002");
        click(my, R.id.shaixuanI);
        assertEquals("[耐阴, 常绿]", texts(view(my, R.id.tag_rv)).toString());
        tap(view(my, R.id.tag_rv), "常绿");
        click(my, R.id.queding);
        assertEquals(View.GONE, view(my, R.id.shaixuanL).getVisibility());
        List<String> g = goods(my, "11");
        assertTrue(g.toString(), g.contains("桂花树苗") && g.contains("银杏树苗") && !g.contains("红枫盆栽"));

        click(my, R.id.shaixuanI);
        click(my, R.id.chongzhi);
        click(my, R.id.queding);
        assertTrue(goods(my, "11").contains("红枫盆栽"));

        EditText search = my.getCFragment().requireView().findViewById(R.id.sousuo_et); // AFragment and BFragment have one too
        search.setText("花");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        g = goods(my, "11");
        assertTrue(g.toString(), g.contains("桂花树苗") && !g.contains("红枫盆栽"));
        search.setText("");
        idle();
        assertTrue(goods(my, "11").contains("红枫盆栽"));
    }

    @Test
    public void aRecreatedViewShowsEachTypeOnceWithItsGoods() {
        MyActivity my = shopTab("13900070003");
        CFragment c = my.getCFragment();
        // The pager's page count before recreation, compared after it so that types are not added
        // twice.
        int types = ((ViewPager) view(my, R.id.cviewpager)).getAdapter().getCount();
        detach(c);
        attach(c);
        idle();
        assertEquals(types, ((ViewPager) view(my, R.id.cviewpager)).getAdapter().getCount());
        assertTrue(texts(c.requireView()).contains("桂花树苗"));
    }

    @Test
    public void typesAnsweredAfterTheViewIsGoneAreDropped() {
        MyActivity my = shopTab("13900070004");
        detach(my.getCFragment());
        // Attach and detach happen before any idle, so the types answer arrives only after the
        // view is gone again.
        attach(my.getCFragment());
        detach(my.getCFragment());
        idle();
        assertNull(my.getCFragment().getView());
    }

    @Test
    public void anotherSubcategoryIsNotFilteredByTheLastOnesTag() {
        MyActivity my = shopTab("13900070005");
        click(my, R.id.shaixuanI);
        tap(view(my, R.id.tag_rv), "常绿");
        click(my, R.id.queding);
        tap(page(my, "11"), "灌木");
        assertTrue(goods(my, "11").toString(), goods(my, "11").contains("山茶花"));
    }

    @Test
    public void onlyTheLastTappedSubcategorysGoodsAreListed() {
        MyActivity my = shopTab("13900070006");
        View plants = page(my, "11");
        // Both taps come before any idle, so their answers race, and only 乔木's goods may remain.
        withText(plants, "灌木").performClick();
        withText(plants, "乔木").performClick();
        idle();
        List<String> g = goods(my, "11");
        assertTrue(g.toString(), g.contains("桂花树苗") && !g.contains("山茶花"));
    }
}
