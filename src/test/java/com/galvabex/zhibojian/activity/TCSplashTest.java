/*
 * Covers a later launch for a user who is already logged in, and a launch with a stored token the
 * server refuses. The first case goes from the launcher to the splash screen, waits for its
 * picture, and uses the looper clock to show that nothing starts before the splash's time and the
 * login screen starts after it. That login screen then passes straight on to MyActivity. The
 * second case plants a stale user and the agreement flag, then checks that the launch lands on
 * login with the stored user removed.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.widget.ImageView;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.base.BaseApplication;
import com.galvabex.zhibojian.bean.LoginBean;
import com.galvabex.zhibojian.utils.SPUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** J56 splash and J7 staying logged in on a later launch. */
public class TCSplashTest extends AppTest {

    @Test
    public void laterLaunchShowsTheSplashForItsTimeThenGoesToMyActivity() {
        // Logging in first leaves a stored user, so the launcher takes the later-launch path
        // through the splash.
        login("13800000401");
        Activity splash = next(open(HWXYNewActivity.class));
        assertTrue(splash instanceof TCSplashActivity);
        // The picture loads asynchronously; the loop idles up to 20 rounds and stops as soon as a
        // drawable is set.
        for (int i = 0; i < 20 && ((ImageView) view(splash, R.id.splash_iv)).getDrawable() == null; i++) idle();
        assertNotNull(((ImageView) view(splash, R.id.splash_iv)).getDrawable());
        // 2900 ms shows nothing started yet; 200 ms more, 3100 ms in all, must start the next
        // screen. Together they bracket a 3-second wait.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity()); // loading_time is "3"
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Activity login = next(splash);
        assertTrue(login instanceof LoginActivity);
        assertTrue(next(login) instanceof MyActivity);
    }

    @Test
    public void tokenTheServerRefusesLogsOut() {
        LoginBean.DataBean stale = new LoginBean.DataBean();
        stale.user_token = "expired";
        // Stores a user whose token is "expired" and sets "XIEYI" to "1", so the launch goes past
        // the agreement and must check the token.
        BaseApplication.Companion.setUserInfo(RuntimeEnvironment.getApplication(), stale);
        SPUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "XIEYI", "1");
        Activity shown = launch();
        assertTrue(shown instanceof LoginActivity);
        // The refused token has to clear the stored user record, not only show the login screen.
        assertNull(SPUtils.INSTANCE.getSerializable(shown, "ZHIBOUSERENTITYINFO"));
    }
}
