package com.galvabex.zhibojian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.galvabex.zhibojian.base.BaseApplication;
import com.galvabex.zhibojian.bean.LoginBean;
import com.galvabex.zhibojian.utils.SPUtils;
import host.Start;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;

/** Base of the job tests: one replacement backend for the whole run, and the moves a user makes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static backend.Server server;

    @BeforeClass
    public static void backend() {
        if (server == null) server = Start.backend();
    }

    protected static void idle() { Start.idle(600); }

    protected static <A extends Activity> A open(Class<A> c, Intent intent) {
        A a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    protected static <A extends Activity> A open(Class<A> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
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

    /** The texts the view shows: its visible TextViews, in layout order. */
    protected static java.util.List<String> shown(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(shown(((android.view.ViewGroup) v).getChildAt(i)));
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

    /** Logs a new user in on the backend (phone + code) and stores the answer as LoginActivity does; then launches the
     *  app, whose launcher initialises its libraries (OkGo, Bugly, Fresco) as on a device. */
    protected static String login(String phone) {
        post("/Home/Login/sendVaild", "user_tel", phone);
        String body = post("/Home/Login/TelLogin", "user_tel", phone, "code", server.lastCode(phone));
        LoginBean bean = com.alibaba.fastjson.JSON.parseObject(body, LoginBean.class);
        BaseApplication.Companion.setUserInfo(RuntimeEnvironment.getApplication(), bean.data);
        SPUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "XIEYI", "1");
        open(com.galvabex.zhibojian.activity.HWXYNewActivity.class);
        return bean.data.user_token;
    }
}
