/*
 * Checks the picture album screen: entering manage mode, saving selected pictures to the gallery,
 * sharing them, and coping with a picture that fails to load. The album helper logs in, points the
 * public Pictures folder at external storage, clears the FileProvider cache, grants storage
 * permissions and opens the screen with picture URLs on the server. Saving is judged by new
 * non-empty files in the app's Pictures subfolder and by toasts; sharing is judged by the
 * chooser's streams, each decoded and matched by its centre pixel colour against the server's
 * pictures.
 */
package com.galvabex.zhibojian.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.utils.UtKt;
import com.jude.easyrecyclerview.EasyRecyclerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.*;

/** J16: an album's pictures (as AFragment opens them): select some and save them to the gallery. */
public class PicListActivityTest extends AppTest {

    /**
     * Three 320x240 pictures on the server, named by their size.
     */
    private static final String[] PICTURES = {"pic1_1_320x240.png", "pic1_2_320x240.png", "pic1_3_320x240.png"};

    /** An album of these pictures (else the three above), as AFragment opens it, for a logged-in user who allows storage. */
    private static PicListActivity album(String phone, String... pictures) {
        login(phone);
        // As on a device, the public folders (Pictures) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test has its own storage folder; FileProvider keeps the folders it read first for the app's life.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // Granted before the activity opens, so the screen saves without asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> urls = new ArrayList<>();
        // Any pictures given replace the three defaults, such as one good and one missing file.
        for (String p : pictures.length > 0 ? pictures : PICTURES) urls.add(server.baseUrl() + "/files/" + p);
        return open(PicListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PicListActivity.class).putStringArrayListExtra("imgs", urls));
    }

    @Test
    public void selectedPicturesAreSavedAndNothingSelectedIsRefused() {
        PicListActivity a = album("13900040016");
        RecyclerView.LayoutManager grid = ((EasyRecyclerView) view(a, R.id.piclist_recyclerView)).getLayoutManager();
        assertEquals(3, grid.getChildCount());

        // The first press enters manage mode and relabels the button to select all.
        click(a, R.id.right_text);
        assertEquals("全部选中", text(a, R.id.right_text));
        assertEquals(View.VISIBLE, view(a, R.id.picListManageLin).getVisibility());
        click(a, R.id.picListDownload);
        assertEquals("请选择图片", toast());
        // A download with nothing selected gives one refusal toast and writes nothing.
        assertEquals(1, ShadowToast.shownToastCount());

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zhibojian");
        // Counts the files already in the folder, so only the new ones are checked.
        int before = dir.exists() ? dir.list().length : 0;
        grid.findViewByPosition(0).findViewById(R.id.picListSelIv).performClick();
        grid.findViewByPosition(2).findViewById(R.id.picListSelIv).performClick();
        click(a, R.id.picListDownload);
        // After the refusal, waits until two more toasts have shown before checking the folder.
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(toast(), toast().startsWith("保存至" + dir));
        // Pictures 0 and 2 were selected, so exactly two new files appear.
        assertEquals(before + 2, dir.list().length);
        for (File saved : dir.listFiles()) assertTrue(saved.length() > 0);
    }

    @Test
    public void selectedPicturesAreSharedAsStreamsTheTargetCanRead() throws Exception {
        PicListActivity a = album("13900040017");
        RecyclerView.LayoutManager grid = ((EasyRecyclerView) view(a, R.id.piclist_recyclerView)).getLayoutManager();
        click(a, R.id.right_text);
        grid.findViewByPosition(0).findViewById(R.id.picListSelIv).performClick();
        grid.findViewByPosition(1).findViewById(R.id.picListSelIv).performClick();
        click(a, R.id.picListShare);
        // Sharing loads the pictures first, so the test waits until the chooser has started.
        idleUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ArrayList<Uri> streams = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            // Reads each original's centre pixel: 160 and 120 are half of 320 and 240.
            try (InputStream in = new URL(server.baseUrl() + "/files/" + PICTURES[i]).openStream()) {
                colours[i] = BitmapFactory.decodeStream(in).getPixel(160, 120);
            }
        }
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        for (Uri u : streams) {
            try (InputStream in = a.getContentResolver().openInputStream(u)) {
                Bitmap b = BitmapFactory.decodeStream(in);
                assertEquals(320, b.getWidth());
                // A stream may match either original; the set shows both were shared, not one
                // twice.
                for (int i = 0; i < 2; i++) if (near(b.getPixel(160, 120), colours[i])) shown.add(i);
            }
        }
        assertEquals(2, shown.size());
    }

    @Test
    public void aPictureThatFailsToLoadNeitherHoldsTheWaitNorStopsTheOthers() {
        PicListActivity a = album("13900040018", PICTURES[0], "missing_320x240.png");
        click(a, R.id.right_text);
        // The second press selects all, both the good picture and the missing one.
        click(a, R.id.right_text);
        click(a, R.id.picListDownload);
        // The wait dialog must close even though one picture fails.
        idleUntil(() -> UtKt.getMaterialDialog() == null);
        assertNull(UtKt.getMaterialDialog());
        assertTrue(toast(), toast().startsWith("保存至"));
        click(a, R.id.picListShare);
        idleUntil(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertNull(UtKt.getMaterialDialog());
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        // Only the picture that loaded is shared.
        assertEquals(1, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** The same colour within what JPEG changes. */
    private static boolean near(int c, int d) {
        // Compares the blue, green and red bytes (shifts 0, 8, 16), skipping alpha; 0x102030 and
        // 0x152A30 differ by 10 in green, over 6, so they are not near.
        for (int shift = 0; shift < 24; shift += 8) if (Math.abs((c >> shift & 0xFF) - (d >> shift & 0xFF)) > 6) return false;
        return true;
    }
}
