/*
 * Drives the login screen: a phone number with a texted code, a mail address with a password after
 * one wrong try, refusals for an empty phone or an unticked agreement, and the two agreement
 * pages. The static helpers are shared steps. logIn types the account and the secret, toggles the
 * agreement checkbox and presses login, so a test that logs in a second time re-types and presses
 * login by hand. A login counts only when a next screen opens and the server accepts the stored
 * user token.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import com.galvabex.zhibojian.base.BaseApplication;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

/** J2, J3 and J57 from the login screen, and its two harmless mistakes. */
public class LoginTest extends AppTest {

    /**
     * The tab strip's first child holds the tab views; index 1 is the second tab, which the mail
     * test relies on to hide the send-code button.
     */
    static void mailTab(Activity login) {
        ((ViewGroup) ((ViewGroup) view(login, R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
    }

    static void logIn(Activity login, String account, String secret) {
        type(login, R.id.user_tel_et, account);
        type(login, R.id.user_pwd_et, secret);
        // The checkbox toggles, so calling logIn twice on one screen would untick the agreement
        // again.
        click(login, R.id.checkbox);
        click(login, R.id.denglu_tv);
    }

    static String token() {
        // Reads the token from the app's stored user info, which a successful login fills and the
        // mail test checks is no longer empty.
        return BaseApplication.Companion.getUserInfo(RuntimeEnvironment.getApplication()).user_token;
    }

    @Test
    public void phoneAndCodeLogsIn() {
        Activity login = launch();
        type(login, R.id.user_tel_et, "13800000201");
        click(login, R.id.fasong_tv);
        // Sending a code disables the button; the empty-phone test shows it stays enabled when
        // nothing was sent.
        assertFalse(view(login, R.id.fasong_tv).isEnabled());
        // The code typed into the password field is the last one the server issued for this phone.
        logIn(login, "13800000201", server.lastCode("13800000201"));
        assertTrue(next(login) instanceof MyActivity);
        // Fetching the profile with the stored token proves the token belongs to this phone, not
        // just that some token exists.
        assertTrue(post("/Home/My/getMyInfo", "user_token", token()).contains("\"user_tel\":\"13800000201\""));
    }

    @Test
    public void mailAndPasswordLogsInAfterAWrongPassword() {
        // Registers the mail account through the API first, so the screen only has to log in.
        post("/Home/Login/sendVaild", "user_tel", "j3@garden.example");
        post("/Home/Login/MailRegister", "user_tel", "j3@garden.example", "code", server.lastCode("j3@garden.example"), "user_pwd", "rose1", "user_pwd1", "rose1");
        Activity login = launch();
        mailTab(login);
        // The mail tab hides the send-code button, since this login uses a password.
        assertEquals(android.view.View.GONE, view(login, R.id.fasong_tv).getVisibility());
        logIn(login, "j3@garden.example", "tulip");
        assertEquals("账号或密码错误", toast());
        // The rejected password must leave the user on the login screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        // Only the password is retyped and login pressed, because logIn would click the checkbox
        // again and untick it.
        type(login, R.id.user_pwd_et, "rose1");
        click(login, R.id.denglu_tv);
        assertTrue(next(login) instanceof MyActivity);
        assertFalse(token().isEmpty());
    }

    @Test
    public void emptyPhoneOrUntickedAgreementSendNothing() {
        Activity login = launch();
        // With no phone typed, sending is refused with a toast and the button stays usable.
        click(login, R.id.fasong_tv);
        assertEquals("请输入手机号", toast());
        assertTrue(view(login, R.id.fasong_tv).isEnabled());

        type(login, R.id.user_tel_et, "13800000202");
        click(login, R.id.fasong_tv);
        String code = server.lastCode("13800000202");
        // The valid code is typed so that only the unticked agreement can explain the refusal.
        type(login, R.id.user_pwd_et, code);
        click(login, R.id.denglu_tv);
        assertEquals("请同意用户协议及隐私政策！", toast());
        assertEquals(code, server.lastCode("13800000202")); // TelLogin, which uses the code up, was not sent
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementPagesOpen() {
        Activity login = launch();
        click(login, R.id.xieyi1);
        Activity page = next(login);
        assertEquals("用户协议", text(page, R.id.title_center));
        // Robolectric's WebView shadow records the last URL loaded, so the page's file name can be
        // checked without a network.
        assertTrue(Shadows.shadowOf((WebView) view(page, R.id.webview)).getLastLoadedUrl().endsWith("/user_agreement.html"));
        // The login screen stays open behind the first page, so the second link is clicked on it
        // directly.
        click(login, R.id.xieyi2);
        page = next(login);
        assertEquals("隐私协议", text(page, R.id.title_center));
        assertTrue(Shadows.shadowOf((WebView) view(page, R.id.webview)).getLastLoadedUrl().endsWith("/privacy_agreement.html"));
    }
}
