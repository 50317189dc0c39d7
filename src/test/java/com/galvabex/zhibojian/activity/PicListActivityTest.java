package com.galvabex.zhibojian.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.jude.easyrecyclerview.EasyRecyclerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

/** J16: an album's pictures (as AFragment opens them): select some and save them to the gallery. */
public class PicListActivityTest extends AppTest {

    @Test
    public void selectedPicturesAreSavedAndNothingSelectedIsRefused() {
        login("13900040016");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String f = server.baseUrl() + "/files/";
        Intent album = new Intent(RuntimeEnvironment.getApplication(), PicListActivity.class)
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(f + "pic1_1_320x240.png", f + "pic1_2_320x240.png", f + "pic1_3_320x240.png")));
        PicListActivity a = open(PicListActivity.class, album);
        RecyclerView.LayoutManager grid = ((EasyRecyclerView) view(a, R.id.piclist_recyclerView)).getLayoutManager();
        assertEquals(3, grid.getChildCount());

        click(a, R.id.right_text);
        assertEquals("全部选中", text(a, R.id.right_text));
        assertEquals(View.VISIBLE, view(a, R.id.picListManageLin).getVisibility());
        click(a, R.id.picListDownload);
        assertEquals("请选择图片", toast());
        assertEquals(1, ShadowToast.shownToastCount());

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zhibojian");
        int before = dir.exists() ? dir.list().length : 0;
        grid.findViewByPosition(0).findViewById(R.id.picListSelIv).performClick();
        grid.findViewByPosition(2).findViewById(R.id.picListSelIv).performClick();
        click(a, R.id.picListDownload);
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(toast(), toast().startsWith("保存至" + dir));
        assertEquals(before + 2, dir.list().length);
        for (File saved : dir.listFiles()) assertTrue(saved.length() > 0);
    }
}
