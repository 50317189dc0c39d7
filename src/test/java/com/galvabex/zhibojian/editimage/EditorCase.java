/*
 * Holds the moves the editor tests share. They start the editor for a new design from a generated
 * photo, as a project's design list does. They wait on asynchronous answers by advancing the main
 * looper's clock, find views by id among the panel's repeated pages, read list rows and counts,
 * send finger drags, and read sticker positions in the 375x300 frame. launcherInit runs before
 * each case, so OkGo and Fresco are ready before any screen is built. until is the waiting
 * primitive that row and the subclasses build on. Native graphics mode and the fixed 360x720 dp
 * screen give real drawing and stable sizes for the tests that tap at coordinates.
 */
package com.galvabex.zhibojian.editimage;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.belbevia.imageeditlibrary.editimage.view.StickerItem;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.belbevia.imageeditlibrary.utils.PxManager;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.facebook.drawee.backends.pipeline.Fresco;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Moves shared by the editor's job tests: a photo to pick, waiting for answers, list rows, finger drags, sticker places. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public abstract class EditorCase extends AppTest {

    /** What the launcher sets up before any screen (HWXYNewActivity.mInit): OkGo and Fresco. */
    @Before
    public void launcherInit() {
        com.galvabex.kanba.http.AppClient.INSTANCE.initOkGo(RuntimeEnvironment.getApplication());
        // Fresco may be initialized only once per process, so a later case skips it.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** Idles (advancing the clock, so views get laid out) until the condition holds. */
    protected static void until(BooleanSupplier c) {
        // At most 60 rounds of 50 ms, so 3 seconds of looper time, stopping early once the
        // condition holds. The final check gives a "waited in vain" failure instead of a later
        // null or mismatch.
        for (int i = 0; i < 60 && !c.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
        }
        assertTrue("waited in vain", c.getAsBoolean());
    }

    protected static JSONObject data(String answer) {
        return JSON.parseObject(answer).getJSONObject("data");
    }

    protected static String project(String token, String name) {
        // Creates a project with an empty image and returns its item_id, which the editor needs to
        // save into.
        return data(post("/Home/Item/addItem", "user_token", token, "item_name", name, "item_img", "")).getString("item_id");
    }

    protected static void grant() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A garden photo: sky over a lawn. */
    protected static String photo() {
        // A 375x300 bitmap painted green with the top 120 rows blue. The uptime in the file name
        // normally keeps successive photos from overwriting each other.
        Bitmap b = Bitmap.createBitmap(375, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF6DAA45);
        Canvas c = new Canvas(b);
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(0xFF9BD0F0);
        c.drawRect(0, 0, 375, 120, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden" + SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f.getAbsolutePath();
    }

    /** The gallery picker (started, and closed now) hands back this picture, as PictureSelector does after a pick. */
    protected static void pick(String path) {
        LocalMedia m = new LocalMedia();
        m.setPath(path);
        m.setRealPath(path);
        // Clears the record of started activities, so the picker's own start Intent is not
        // mistaken for a screen the result opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(m));
        idle();
    }

    /** The editor as a project's design list starts it for a new design from a photo (J22). */
    protected static ActivityController<EditImageActivity> editor(String itemId) {
        // A bare host activity only records the Intent EditImageActivity.start builds. The editor
        // is then built from that recorded Intent, so it gets the same extras a real start would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(host, photo(), new File(RuntimeEnvironment.getApplication().getCacheDir(), "out" + SystemClock.uptimeMillis() + ".jpg").getAbsolutePath(),
                itemId, "草图", "0", "", 9);
        ActivityController<EditImageActivity> c = Robolectric.buildActivity(EditImageActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    /** The view of this id that is on screen (the panel's pages repeat ids), or null. */
    protected static View shown(Activity a, int id) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        // Returns the first match that is shown and has a non-empty visible rect, so an offscreen
        // pager page with the same id is skipped.
        for (View v : found) if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        return null;
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        // Walks depth-first and includes the root itself, so the decor view matches if it carries
        // the id.
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    /** The row view at this position of a (Easy)RecyclerView on screen. */
    protected static View row(Activity a, int listId, int position) {
        // Waits until the list is on screen and its layout manager has laid out this position. A
        // row that is never laid out fails through until.
        until(() -> shown(a, listId) != null && manager(shown(a, listId)).findViewByPosition(position) != null);
        return manager(shown(a, listId)).findViewByPosition(position);
    }

    private static RecyclerView.LayoutManager manager(View list) {
        // Any view that is neither a RecyclerView nor an EasyRecyclerView throws
        // ClassCastException.
        return list instanceof RecyclerView ? ((RecyclerView) list).getLayoutManager() : ((EasyRecyclerView) list).getLayoutManager();
    }

    protected static int count(Activity a, int listId) {
        View list = shown(a, listId);
        // The list is always taken as an EasyRecyclerView here. A list not on screen or without an
        // adapter counts 0, which until treats as not yet loaded.
        RecyclerView.Adapter<?> ad = list == null ? null : ((EasyRecyclerView) list).getAdapter();
        // Counts all data in the adapter, not only the rows laid out on screen.
        return ad == null ? 0 : ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) ad).getAllData().size();
    }

    protected static StickerView stickers(Activity a) {
        return (StickerView) view(a, R.id.imgedit_sticker_view);
    }

    /** A finger put down at (x, y), moved to (toX, toY) and lifted. */
    protected static void drag(View v, float x, float y, float toX, float toY) {
        // Down, two moves and up share one down time and are 10 ms apart. (100,100) to (150,100)
        // passes through (125,100). Equal start and end points make a tap, which the tests use to
        // select a sticker.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** Where a sticker's centre is, in the 375x300 frame. */
    protected static float[] frame(Activity a, StickerItem s) {
        PxManager px = PxManager.getInstance(a);
        // Converts the sticker's offsets from the view's centre, half the width and half the image
        // height, into the 375x300 frame.
        return new float[]{px.convertToIosXOffset(s.offsetX, px.widthPx() / 2f), px.convertToIosYOffset(s.offsetY, px.getImageHeight() / 2f)};
    }

    /** Draws the screen into target/editor/<name>.png (to look at). */
    protected static void shot(Activity a, String name) {
        // Fills white first so empty areas are not transparent; target/editor is relative to the
        // working directory and is created if missing.
        View page = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        page.draw(c);
        File dir = new File("target/editor");
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
