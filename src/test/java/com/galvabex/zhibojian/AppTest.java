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
        else Start.point(server);
    }

    protected static void idle() { Start.idle(600); }

    /** Idles until cond holds, at most 20 s: for work the app leaves to background threads (e.g. Glide's downloads). */
    protected static void idleUntil(java.util.function.BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 20000; !cond.getAsBoolean() && System.currentTimeMillis() < end; ) Start.idle(100);
    }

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

    /** Starts the app after the agreement, as a user does: HWXYNewActivity initialises OkGo, Bugly and Fresco. */
    protected static void launch() {
        SPUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "XIEYI", "1");
        open(com.galvabex.zhibojian.activity.HWXYNewActivity.class);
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
