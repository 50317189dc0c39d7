/*
 * Checks the launcher's agreement dialog. Agreeing stores "1" under XIEYI and moves on to the
 * login screen with its tabs and phone field. A later launch with that value starts the splash
 * without showing the dialog. Refusing finishes the activity and leaves the stored value at its
 * default "0".
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.utils.SPUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

/** J1: the agreement gate of the launcher. */
public class AgreementTest extends AppTest {

    @Test
    public void agreeingStoresItAndOpensLoginThenLaterLaunchesSkipTheDialog() {
        HWXYNewActivity first = open(HWXYNewActivity.class);
        click(first, R.id.d_ok);
        assertEquals("1", SPUtils.INSTANCE.getString(first, "XIEYI", "0"));
        Activity login = next(first);
        assertTrue(login instanceof LoginActivity);
        assertNotNull(view(login, R.id.sliding_tabs));
        assertNotNull(view(login, R.id.user_tel_et));

        // This launch reads the stored agreement, so the dialog stays hidden and the next activity
        // is the splash, not login.
        HWXYNewActivity later = open(HWXYNewActivity.class);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TCSplashActivity.class.getName(), Shadows.shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheApp() {
        HWXYNewActivity first = open(HWXYNewActivity.class);
        click(first, R.id.d_cancel);
        assertTrue(first.isFinishing());
        assertEquals("0", SPUtils.INSTANCE.getString(RuntimeEnvironment.getApplication(), "XIEYI", "0"));
    }
}
