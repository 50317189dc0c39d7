/*
 * Drives the account screen end to end against the test backend. Each test logs in a fresh phone
 * number, starts the app from its launcher, taps the settings entry and opens the screen that
 * entry started. Edits are checked on screen and by asking the backend for the user's info with
 * the stored token.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbevia.imageeditlibrary.editimage.OssConfig;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.*;

/** J8 profile, J9 log out, J10 deletion request: 我的 → my_setting → AccountManageActivity. */
public class AccountManageTest extends AppTest {
    Activity my;
    String token;

    /**
     * A different phone number per test makes each test a new backend user. The launched main
     * screen is kept in my so that logOut can check it finishes too.
     */
    Activity settings(String phone) {
        token = login(phone);
        my = launch();
        click(my, R.id.my_setting);
        return next(my);
    }

    JSONObject info() {
        return JSON.parseObject(post("/Home/My/getMyInfo", "user_token", token)).getJSONObject("data");
    }

    /**
     * Taps the field, types into the input dialog it opens and confirms. The idle gives the save
     * request time to answer before the caller reads the backend.
     */
    void edit(Activity a, int id, String value) {
        click(a, id);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(value);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void editNicknameMailAndAvatar() throws Exception {
        Activity a = settings("13800000501");
        assertEquals("13800000501", text(a, R.id.myinfo_phone));
        assertEquals(info().getString("user_id"), text(a, R.id.myinfo_id));
        edit(a, R.id.myinfo_nickname, "玫瑰园丁");
        edit(a, R.id.myinfo_mail, "j8@garden.example");
        assertEquals("玫瑰园丁", info().getString("user_name"));
        assertEquals("j8@garden.example", info().getString("user_mail"));

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "j8_avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a real 8×8 PNG to disk, so the uploaded bytes can later be compared with the
            // stored file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(a, R.id.headLl);
        LocalMedia media = new LocalMedia();
        media.setRealPath(picked.getPath());
        media.setFileName(picked.getName());
        // The headLl tap opens the picker. Passing this result to its listener acts as the user
        // choosing the file.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        String url = OssConfig.ossImgBaseUrl + "j8_avatar.png";
        // The upload and the profile update take several round trips. This waits up to 20 idles
        // for the stored avatar to equal the expected URL.
        for (int i = 0; i < 20 && !url.equals(info().getString("user_avatar")); i++) idle();
        assertEquals(url, info().getString("user_avatar"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), new URL(url).openStream().readAllBytes());
        // Checked again to show that saving the avatar left the earlier nickname in place.
        assertEquals("玫瑰园丁", info().getString("user_name"));
        // shown: the head view's image request is the picked file
        assertTrue(((SimpleDraweeView) view(a, R.id.head)).getController().toString().contains("uri=file://" + picked.getPath()));
    }

    @Test
    public void logOut() {
        Activity a = settings("13800000502");
        click(a, R.id.logut);
        assertNull(com.galvabex.zhibojian.utils.SPUtils.INSTANCE.getSerializable(a, "ZHIBOUSERENTITYINFO"));
        assertTrue(a.isFinishing());
        assertTrue(my.isFinishing());
        assertTrue(next(a) instanceof LoginActivity);
    }

    @Test
    public void deletionRequestIsAcknowledged() {
        Activity a = settings("13800000503");
        click(a, R.id.myinfo_zhuxiao);
        assertEquals("已提交", toast());
    }
}
