/*
 * Drives the registration screen in its phone, mail and forgotten-password modes, opened from the
 * login screen, and checks each outcome against the server. fill types the account, asks for a
 * code, types the code, types both passwords and commits. canLogIn then posts straight to the
 * mail-login route to see whether the credentials took effect. The reset case first registers its
 * account with direct posts, so the screen has a password to change.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import com.galvabex.zhibojian.AppTest;
import com.galvabex.zhibojian.R;
import org.junit.Test;

import static org.junit.Assert.*;

/** J4, J5, J6: RegistActivity in its three modes, reached from the login screen. */
public class RegistTest extends AppTest {

    /** Fills the form with the code the server issued for account, and commits. */
    static void fill(Activity regist, String account, String code, String pwd, String pwd2) {
        type(regist, R.id.user_tel_et, account);
        click(regist, R.id.fasong_tv);
        // The code is read only after the send click, so it is the one that click asked for. A
        // non-null code, such as "1" in the refused case, is typed instead of the server's.
        type(regist, R.id.user_code_et, code != null ? code : server.lastCode(account));
        type(regist, R.id.user_pwd_et, pwd);
        type(regist, R.id.user_pwd2_et, pwd2);
        click(regist, R.id.commit);
    }

    static boolean canLogIn(String account, String pwd) {
        // True only when the answer contains the literal "code":200 pair, so any error body counts
        // as a failed login.
        return post("/Home/Login/MailLogin", "user_tel", account, "user_pwd", pwd).contains("\"code\":200");
    }

    @Test
    public void registerByPhone() {
        Activity login = launch();
        click(login, R.id.zhuce_tv);
        Activity regist = next(login);
        assertEquals("手机号注册", text(regist, R.id.title_center));
        fill(regist, "13800000301", null, "pw301", "pw301");
        assertEquals("注册成功", toast());
        // The screen closing itself is how success shows, besides the toast.
        assertTrue(regist.isFinishing());
        assertTrue(canLogIn("13800000301", "pw301"));
    }

    @Test
    public void registerByMail() {
        Activity login = launch();
        LoginTest.mailTab(login);
        click(login, R.id.zhuce_tv);
        Activity regist = next(login);
        assertEquals("邮箱注册", text(regist, R.id.title_center));
        fill(regist, "j5@garden.example", null, "pw5", "pw5");
        assertEquals("注册成功", toast());
        assertTrue(regist.isFinishing());
        assertTrue(canLogIn("j5@garden.example", "pw5"));
    }

    @Test
    public void refusedRegistrationShowsTheServersMessageAndStays() {
        Activity login = launch();
        click(login, R.id.zhuce_tv);
        Activity regist = next(login);
        fill(regist, "13800000302", "1", "pw302", "pw302");
        assertEquals("验证码错误", toast());
        // The second attempt fixes the code but types a different second password, so the only
        // thing left to refuse is the mismatch.
        type(regist, R.id.user_code_et, server.lastCode("13800000302"));
        type(regist, R.id.user_pwd2_et, "pw303");
        click(regist, R.id.commit);
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(regist.isFinishing());
        // Neither refused attempt may have created the account.
        assertFalse(canLogIn("13800000302", "pw302"));
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        // Sets up an existing mail account by posting the send-code and register routes directly,
        // so the reset has an old password to replace.
        post("/Home/Login/sendVaild", "user_tel", "j6@garden.example");
        post("/Home/Login/MailRegister", "user_tel", "j6@garden.example", "code", server.lastCode("j6@garden.example"), "user_pwd", "old6", "user_pwd1", "old6");
        Activity login = launch();
        LoginTest.mailTab(login);
        click(login, R.id.wangjimima_tv);
        Activity regist = next(login);
        assertEquals("忘记密码", text(regist, R.id.title_center));
        fill(regist, "j6@garden.example", null, "new6", "new6");
        assertEquals("修改成功", toast());
        assertTrue(regist.isFinishing());
        // Logs in on the original login screen, which is still alive under the closed reset
        // screen.
        LoginTest.logIn(login, "j6@garden.example", "new6");
        assertTrue(next(login) instanceof MyActivity);
    }
}
