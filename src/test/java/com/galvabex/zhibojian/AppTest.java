package com.galvabex.zhibojian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galvabex.zhibojian.base.BaseApplication;
import com.galvabex.zhibojian.bean.LoginBean;
import com.galvabex.zhibojian.utils.SPUtils;
import com.galvabex.zhibojian.utils.UtKt;
import host.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Base of the job tests: one replacement backend for the whole run, and the moves a user makes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static backend.Server server;

    @BeforeClass
    public static void backend() {
        if (server == null) server = Start.backend();
        else Start.point(server);
    }

    /** Each test starts as after the launcher: Fresco initialised as it does, and nothing of an earlier test left. */
    @Before
    public void launched() throws ReflectiveOperationException {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UtKt.setMaterialDialog(null);
        // Screens of earlier tests stay subscribed and listed in this JVM: each test gets a fresh bus and list.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BaseApplication.Companion.getActivityList().clear();
    }

    protected static void idle() { Start.idle(600); }

    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Idles until cond holds, at most 20 s: for work the app leaves to background threads (e.g. Glide's downloads). */
    protected static void idleUntil(java.util.function.BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 20000; !cond.getAsBoolean() && System.currentTimeMillis() < end; ) Start.idle(100);
    }

    protected static <A extends Activity> A open(Class<A> c, Intent intent) {
        ActivityController<A> a = Robolectric.buildActivity(c, intent).setup();
        opened.add(a);
        idle();
        return a.get();
    }

    /** Destroys the test's activities, so their EventBus subscriptions end with the test. */
    @After
    public void close() {
        for (ActivityController<?> a : opened) a.destroy();
        opened.clear();
    }

    protected static <A extends Activity> A open(Class<A> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** Idles until the condition holds (answers and payment threads of a few round trips), at most ~12 s. */
    protected static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) idle();
    }

    /** The row at this adapter position of the list (an EasyRecyclerView or RecyclerView) with this id. */
    protected static View row(Activity a, int id, int position) {
        View v = view(a, id);
        while (!(v instanceof androidx.recyclerview.widget.RecyclerView)) v = ((android.view.ViewGroup) v).getChildAt(((android.view.ViewGroup) v).getChildCount() - 1);
        return ((androidx.recyclerview.widget.RecyclerView) v).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the app from its launcher (agreeing on a first run) and follows the screens it opens; answers the one shown. */
    protected static Activity launch() {
        Activity first = open(com.galvabex.zhibojian.activity.HWXYNewActivity.class);
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null) click(first, R.id.d_ok);
        return Start.current(first);
    }

    /** Opens the activity the given one started last, as Android would. */
    protected static Activity next(Activity from) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), i);
        try {
            return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static View view(Activity a, int id) {
        View v = Start.top(a).findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    protected static void click(Activity a, int id) {
        view(a, id).performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The texts of the visible TextViews under v, in layout order, joined by "|". */
    protected static String shown(View v) {
        return String.join("|", shownTexts(v));
    }

    /** The RecyclerView of the EasyRecyclerView with this id under root. */
    protected static ViewGroup rows(View root, int id) {
        return list(root.findViewById(id));
    }

    /** What each shown row of a list says: "[texts of row 0][texts of row 1]…". */
    protected static String listed(ViewGroup rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) s.append('[').append(shown(rows.getChildAt(i))).append(']');
        return s.toString();
    }

    /** The texts the view shows: its visible TextViews, in layout order. */
    protected static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The list inside an EasyRecyclerView. */
    protected static androidx.recyclerview.widget.RecyclerView list(View easyRecyclerView) {
        android.view.ViewGroup swipe = (android.view.ViewGroup) ((android.view.ViewGroup) easyRecyclerView).getChildAt(0);
        for (int i = 0; ; i++) if (swipe.getChildAt(i) instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) swipe.getChildAt(i);
    }

    /** Scrolls an EasyRecyclerView to its end, as a user does, waits for the next page and scrolls to its end. */
    protected static void scrollToEnd(View easyRecyclerView) {
        androidx.recyclerview.widget.RecyclerView r = list(easyRecyclerView);
        int before = r.getAdapter().getItemCount();
        r.scrollToPosition(before - 1);
        for (int i = 0; i < 10 && r.getAdapter().getItemCount() == before; i++) idle();
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        idle();
    }

    /** Destroys the fragment's view, as leaving it on a back stack does; the instance stays. */
    protected static void detach(androidx.fragment.app.Fragment f) {
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
    }

    /** Makes a detached fragment's view again, as a back-stack return does. */
    protected static void attach(androidx.fragment.app.Fragment f) {
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** Taps what shows this text inside root: the text's view or its nearest clickable parent. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the backend as the app does, for a test's own setup; answers the JSON text. */
    protected static String post(String route, String... kv) {
        try {
            StringBuilder form = new StringBuilder("s=" + route);
            for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/index.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The visible texts under v, one per line. */
    protected static String lines(View v) {
        StringBuilder s = new StringBuilder();
        for (String t : shownTexts(v)) s.append(t).append('\n');
        return s.toString();
    }

    /** The non-empty texts of the visible TextViews under v, in layout order (as the start writes them). */
    private static java.util.List<String> shownTexts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        Start.texts(v, out);
        return out;
    }

    /** The visible view under root that shows exactly this text. */
    protected static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        throw new AssertionError("nothing shows " + text);
    }

    /** The list row (child of a RecyclerView) that holds v. */
    protected static View item(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Chooses a list item or a button of the MaterialDialog on top by its text. */
    protected static void choose(String text) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        int i = d.getItems() == null ? -1 : d.getItems().indexOf(text);
        if (i >= 0) d.onItemSelected(d, new View(d.getContext()), i, text, false);
        else withText(d.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Reports an order (cart, VIP or course) paid to the backend, as the payment service would. */
    protected static void paid(String number) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/pay/notify").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(number.getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Logs a new user in on the backend (phone + code) and stores the answer as LoginActivity does. */
    protected static String login(String phone) {
        post("/Home/Login/sendVaild", "user_tel", phone);
        String body = post("/Home/Login/TelLogin", "user_tel", phone, "code", server.lastCode(phone));
        LoginBean bean = com.alibaba.fastjson.JSON.parseObject(body, LoginBean.class);
        BaseApplication.Companion.setUserInfo(RuntimeEnvironment.getApplication(), bean.data);
        SPUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "XIEYI", "1");
        return bean.data.user_token;
    }
}
