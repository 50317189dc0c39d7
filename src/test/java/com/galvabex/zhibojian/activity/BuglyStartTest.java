/*
 * With the agreement already stored, opening the launcher should set up Bugly crash reporting with
 * the configured app ID, turn on automatic upgrade checks, and then start the splash activity.
 */
package com.galvabex.zhibojian.activity;

import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.utils.SPUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J60: a later launch initialises Bugly (crash reports, upgrade check) and goes on to the splash. */
public class BuglyStartTest extends AppTest {

    @Test
    public void laterLaunchInitialisesBuglyAndGoesOn() {
        // Storing "1" under XIEYI before opening makes the launch take the later-launch path
        // instead of showing the dialog.
        SPUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "XIEYI", "1");
        HWXYNewActivity a = open(HWXYNewActivity.class);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(Beta.autoCheckUpgrade);
        assertEquals(TCSplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
