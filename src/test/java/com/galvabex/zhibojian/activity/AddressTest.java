/*
 * Exercises the address screens against the test backend. Each test logs in with its own phone
 * number, seeds addresses through OrderConfirmTest.address, and opens the address list in edit
 * mode. It then presses the rows' checkbox, edit or delete controls and the dialogs these raise,
 * and reads the stored list back through addresses to check the outcome. After a click that sends
 * a request, the tests call idle before asserting, so the request and the list refresh have
 * finished.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.adapter.DiZhiGuanLiAdapter;
import com.galvabex.zhibojian.holder.DiZhiGuanLiHolder;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** J44, J45a, J45b: my addresses. */
public class AddressTest extends AppTest {

    /**
     * Answers the backend's "data" array in the order the backend returns it; the first test
     * relies on index 0 being the first address added and index 1 the second.
     */
    static JSONArray addresses(String token) {
        return JSON.parseObject(post("/Home/Good/getMyAddressList", "user_token", token)).getJSONArray("data");
    }

    static Activity list() {
        // Every test opens the list this way, with isEdit set to true, before it touches the rows'
        // checkbox, edit or delete controls.
        return open(XuanDizhiActivity.class, new Intent(RuntimeEnvironment.getApplication(), XuanDizhiActivity.class).putExtra("isEdit", true));
    }

    static View row(Activity x, String name) {
        // Finds the row that holds the view showing this name; the tests look rows up again after
        // each change instead of keeping an earlier View.
        return item(withText(view(x, R.id.dizhi_recyclerView), name));
    }

    @Test
    public void addressesAreListedMadeDefaultAndDeletedAfterConfirming() {
        // Seeds two addresses: the first with is_default "1", the second with "0"; the checkboxes
        // must mirror that flag.
        String t = login("13900440001");
        OrderConfirmTest.address(t, "张三", "13900440011", "1");
        OrderConfirmTest.address(t, "李四", "13900440012", "0");
        Activity x = list();
        assertEquals("收货地址", text(x, R.id.title_center));
        assertTrue(((CheckBox) row(x, "张三").findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(x, "李四").findViewById(R.id.checkbox)).isChecked());
        // A row shows province, city and district run together, then one space, then the street.
        assertTrue(lines(row(x, "李四")).contains("广东省广州市天河区 幸福路1号"));

        // Ticking the second address's checkbox makes it the default; idle lets the request and
        // the redraw finish.
        row(x, "李四").findViewById(R.id.checkbox).performClick();
        idle();
        assertTrue(((CheckBox) row(x, "李四").findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(x, "张三").findViewById(R.id.checkbox)).isChecked());
        // Index 1, the second address, now carries the flag and index 0 has lost it, so exactly
        // one address is default.
        assertEquals("1", addresses(t).getJSONObject(1).getString("is_default"));
        assertEquals("0", addresses(t).getJSONObject(0).getString("is_default"));

        // Deleting first raises a dialog; the address goes only after 删除 is chosen.
        row(x, "张三").findViewById(R.id.del_text).performClick();
        idle();
        choose("删除");
        assertEquals(1, addresses(t).size());
        assertFalse(lines(view(x, R.id.dizhi_recyclerView)).contains("张三"));
    }

    @Test
    public void anAddressIsAddedWithItsAreaAfterAnEmptyFieldIsRefused() {
        String t = login("13900450001");
        Activity x = list();
        click(x, R.id.add_dizhi);
        Activity add = next(x);
        type(add, R.id.name_et, "孙八");
        type(add, R.id.tel_et, "13900450011");
        type(add, R.id.mail_et, "sun@example.com");
        type(add, R.id.address_et, "花城大道5号");
        // Every field except the area is filled, so the save is refused with a toast and nothing
        // reaches the backend.
        click(add, R.id.save_btn);
        assertEquals("请选择所在地区", toast());
        assertEquals(0, addresses(t).size());

        // The area is picked in three steps (province, city, district), and the field then shows
        // the three names separated by spaces.
        click(add, R.id.area_tv);
        choose("广东省");
        choose("广州市");
        choose("天河区");
        assertEquals("广东省 广州市 天河区", text(add, R.id.area_tv));
        click(add, R.id.save_btn);
        // A successful save closes the add screen; address_info holds the area without spaces plus
        // the street after one space, and mail is stored as a separate field.
        assertTrue(add.isFinishing());
        JSONObject a = addresses(t).getJSONObject(0);
        assertEquals("广东省广州市天河区 花城大道5号 sun@example.com", a.getString("address_info") + " " + a.getString("mail"));
    }

    @Test
    public void anAddressIsEditedAfterAnEmptyNameIsRefused() {
        String t = login("13900450002");
        OrderConfirmTest.address(t, "周九", "13900450021", "1");
        Activity x = list();
        row(x, "周九").findViewById(R.id.edit_text).performClick();
        Activity edit = next(x);
        // The edit screen is filled from the stored address: the area is split back into three
        // parts and the default flag is restored.
        assertEquals("编辑地址", text(edit, R.id.title_center));
        assertEquals("周九", text(edit, R.id.name_et));
        assertEquals("幸福路1号", text(edit, R.id.address_et));
        assertEquals("广东省 广州市 天河区", text(edit, R.id.area_tv));
        assertTrue(((CheckBox) view(edit, R.id.default_cb)).isChecked());

        // Saving with an empty name is refused, and the stored name stays unchanged.
        type(edit, R.id.name_et, "");
        click(edit, R.id.save_btn);
        assertEquals("请输入收货人", toast());
        assertEquals("周九", addresses(t).getJSONObject(0).getString("name"));

        // Only the name and the area change; the street and the default flag carry over, as the
        // joined string "吴十 浙江省杭州市西湖区 幸福路1号 1" checks.
        type(edit, R.id.name_et, "吴十");
        click(edit, R.id.area_tv);
        choose("浙江省");
        choose("杭州市");
        choose("西湖区");
        click(edit, R.id.save_btn);
        assertTrue(edit.isFinishing());
        JSONObject a = addresses(t).getJSONObject(0);
        assertEquals("吴十 浙江省杭州市西湖区 幸福路1号 1", a.getString("name") + " " + a.getString("address_info") + " " + a.getString("is_default"));
    }

    @Test
    public void aRowReusedForTheDefaultAddressMakesNoOtherOneDefault() {
        String t = login("13900440002");
        OrderConfirmTest.address(t, "张三", "13900440021", "1");
        OrderConfirmTest.address(t, "李四", "13900440022", "0");
        RecyclerView rows = list(view(list(), R.id.dizhi_recyclerView));
        // The holder at position 1 shows the non-default address; setData rebinds it to the item
        // at position 0, which is the default one.
        DiZhiGuanLiHolder h = (DiZhiGuanLiHolder) rows.findViewHolderForAdapterPosition(1);
        h.setData(((DiZhiGuanLiAdapter) rows.getAdapter()).getItem(0));
        // The click must act on the rebound address, which is already default, so index 0 stays
        // default and the flag does not move to the other address.
        h.itemView.findViewById(R.id.checkbox).performClick();
        idle();
        assertEquals("1", addresses(t).getJSONObject(0).getString("is_default"));
    }

    @Test
    public void twoAddressesDeletedOneRightAfterTheOtherBothLeaveTheList() {
        String t = login("13900440003");
        OrderConfirmTest.address(t, "张三", "13900440031", "1");
        OrderConfirmTest.address(t, "李四", "13900440032", "0");
        Activity x = list();
        // Both rows are looked up before anything is deleted; each deletion is then confirmed at
        // once with no idle in between, so the second starts before the first has been waited for.
        for (View r : new View[] {row(x, "张三"), row(x, "李四")}) {
            r.findViewById(R.id.del_text).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        // Once both have finished, the backend list is empty and the last deleted name is gone
        // from the screen.
        idle();
        assertEquals(0, addresses(t).size());
        assertFalse(lines(view(x, R.id.dizhi_recyclerView)).contains("李四"));
    }
}
