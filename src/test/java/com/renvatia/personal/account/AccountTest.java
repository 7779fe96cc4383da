/*
 * Drives the account screens under Robolectric against the test server from ServerTestBase. Each
 * test checks the toasts the screens show and what the server's store and SPHelper end up holding.
 * Helpers fill in screens, follow a started intent into the next screen, and read SMS codes and
 * mail links from the newest line of server.store.logLines, so they must run right after the
 * action that logged that line. loggedInAs is the common end check for every login path: it waits
 * for the login screen to finish, then matches the stored TOKEN, IM_USER and IM_TOKEN against the
 * user the store finds by that token.
 */
package com.renvatia.personal.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.renvatia.personal.R;
import com.renvatia.personal.ServerTestBase;
import com.renvatia.personal.activity.MainActivity;
import com.renvatia.personal.activity.account.ForgetPasswordActivity;
import com.renvatia.personal.activity.account.LoginActivity;
import com.renvatia.personal.activity.account.RegisterActivity;
import com.renvatia.personal.activity.account.UpdatePasswordActivity;
import com.renvatia.personal.activity.my.XieyiActivity;
import com.renvatia.personal.utils.SPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through the login, register, reset and change-password screens.
 */
public class AccountTest extends ServerTestBase {

    /**
     * Takes the intent the activity started, asserts it targets the expected class, and builds and
     * sets up that class from the same intent so its extras carry over. getNextStartedActivity
     * removes the intent from Robolectric's queue, so a second call on the same screen sees the
     * following start.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The password login screen filled in. */
    private LoginActivity passwordLogin(String username, String password) {
        // The click on btnPassLogin comes before typing so the fields filled are those of the
        // password form; tests that skip it type into the code form (etSms) instead.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnPassLogin).performClick();
        type(login, R.id.etAccount, username);
        type(login, R.id.etPass, password);
        return login;
    }

    /** Waits for the login to finish; checks what it stored and that MainActivity opens. */
    private Store.User loggedInAs(LoginActivity login) {
        // Login ends asynchronously, so the stored values are read only once the screen is
        // finishing; the started activity must then be MainActivity.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The saved token must lead to a user in the store. IM_USER is "u" plus that user's id (id
        // 7 gives "u7"), and IM_TOKEN must equal the user's imToken.
        Store.User u = server.store.byToken(SPHelper.readString(app, "TOKEN"));
        assertNotNull(u);
        assertEquals("u" + u.id, SPHelper.readString(app, "IM_USER"));
        assertEquals(u.imToken, SPHelper.readString(app, "IM_TOKEN"));
        return u;
    }

    /** Asks for a code on the screen, waits for its countdown, reads the code from the log. */
    private String askCode(Activity a, String phone) {
        type(a, R.id.etAccount, phone);
        a.findViewById(R.id.btnGetsms).performClick();
        // Only an accepted request starts the countdown and changes the label to that suffix, so
        // the log is read after this wait and not right after the click.
        waitFor(() -> text(a, R.id.btnGetsms).endsWith("秒后重新获取"));
        // The code comes from the newest log line, so nothing else may be logged between the click
        // and this read.
        String sms = server.store.logLines.get(server.store.logLines.size() - 1);
        // The phone goes into the pattern unquoted, so it is expected to be plain digits. The code
        // is the four digits after the marker, and the phone must come earlier in the same line.
        Matcher m = Pattern.compile(phone + ".*验证码是(\\d{4})").matcher(sms);
        assertTrue(m.find());
        return m.group(1);
    }

    /** The link of the last mail to that address. */
    private String mailLink(String email) {
        String line = server.store.logLines.get(server.store.logLines.size() - 1);
        Matcher m = Pattern.compile(Pattern.quote(email) + ".*(http://\\S+)").matcher(line);
        // The line is the assertion message, so a failing match shows what was actually logged.
        assertTrue(line, m.find());
        return m.group(1);
    }

    /**
     * Returns the whole response body: \A matches only at the start of input, so a single next()
     * reads everything. An empty body makes next() throw NoSuchElementException.
     */
    private static String open(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs one screen through an empty password, a wrong one, and the right one. The same
     * LoginActivity is reused because a refused login leaves it open with its fields.
     */
    @Test
    public void passwordLoginStoresTheLoginAndOpensMain() {
        Store.User u = user("13800000001", "secret1");
        LoginActivity login = passwordLogin("13800000001", "");
        clickForToast(login, R.id.btnLogin, "用户名或密码不能为空");
        type(login, R.id.etPass, "wrong12");
        clickForToast(login, R.id.btnLogin, "密码错误");
        type(login, R.id.etPass, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(u, loggedInAs(login));
    }

    @Test
    public void smsLoginTakesTheCodeOnce() {
        Store.User u = user("13800000002", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = askCode(login, "13800000002");
        // Types a code that cannot be the real one: if the server sent 0000 the wrong entry is
        // 1111, otherwise it is 0000.
        type(login, R.id.etSms, code.equals("0000") ? "1111" : "0000");
        clickForToast(login, R.id.btnLogin, "验证码错误或已失效");
        type(login, R.id.etSms, code);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(u, loggedInAs(login));

        // A fresh screen offering the code that was already used must be refused, so the server
        // honours each code for one login only.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.etAccount, "13800000002");
        type(again, R.id.etSms, code);
        clickForToast(again, R.id.btnLogin, "验证码错误或已失效");
    }

    @Test
    public void refusedCodeRequestLeavesGetCodeUsable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickForToast(login, R.id.btnGetsms, "手机号不能为空");
        type(login, R.id.etAccount, "13800000003");
        clickForToast(login, R.id.btnGetsms, "该手机号未注册失败");
        // After either refusal the button must still be clickable, which shows that no countdown
        // started.
        assertTrue(login.findViewById(R.id.btnGetsms).isClickable());
    }

    @Test
    public void codeCountdownsStopWithTheirScreens() {
        user("13800000004", "secret1");
        ActivityController<?>[] screens = {Robolectric.buildActivity(LoginActivity.class).setup(),
                Robolectric.buildActivity(ForgetPasswordActivity.class).setup(), Robolectric.buildActivity(RegisterActivity.class).setup()};
        for (ActivityController<?> screen : screens) {
            Activity a = (Activity) screen.get();
            // RegisterActivity refuses registered numbers, so it gets a new number; the login and
            // reset screens use the registered user.
            askCode(a, a instanceof RegisterActivity ? "13800000014" : "13800000004");
            // Each screen is destroyed while its countdown runs, and then the main looper moves 61
            // seconds ahead. A label that still ends with the countdown suffix shows that no timer
            // callback touched the view after destroy.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(text(a, R.id.btnGetsms).endsWith("秒后重新获取"));
        }
    }

    @Test
    public void weixinAndWeiboLoginFindOrMakeTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnWeixin).performClick();
        // The first Weixin login creates the user with its nickname. The second must return the
        // same stored user rather than make a new one.
        Store.User wx = loggedInAs(login);
        assertEquals("微信测试用户", wx.nickname);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.btnWeixin).performClick();
        assertEquals(wx, loggedInAs(again));

        LoginActivity weibo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        weibo.findViewById(R.id.btnWeibo).performClick();
        Store.User wb = loggedInAs(weibo);
        // The Weibo login must make a different user with a non-empty weibo field. The store then
        // holds exactly two users, so neither repeat login added a duplicate.
        assertTrue(wb != wx && wb.weibo.length() > 0);
        assertEquals(2, server.store.users.size());
    }

    @Test
    public void phoneRegisterReturnsTheLoginToTheLoginScreen() {
        user("13800000005", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layoutGoregister).performClick();
        // peek leaves the intent queued for next() to consume, and it is kept as the request that
        // receiveResult hands back later.
        Intent asked = shadowOf(login).peekNextStartedActivity();
        RegisterActivity register = next(login, RegisterActivity.class);
        clickForToast(register, R.id.btnGetsms, "手机号不能为空");
        type(register, R.id.etAccount, "13800000005");
        // The registered number is refused before any code is sent. The real code request then
        // uses an unregistered number.
        clickForToast(register, R.id.btnGetsms, "该手机号已注册");

        String code = askCode(register, "13800000006");
        type(register, R.id.etSms, code);
        type(register, R.id.etPass, "secret6");
        // Code and password alone are not enough; registration is refused until the agreement
        // checkbox is ticked.
        clickForToast(register, R.id.btnRegister, "必须同意《示例用户协议》才可以注册");
        register.findViewById(R.id.btnLookXieyi).performClick();
        assertEquals("用户协议", text(next(register, XieyiActivity.class), R.id.tvTitle));
        ((CheckBox) register.findViewById(R.id.cbIsArgee)).setChecked(true);
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not route the result by itself, so the register screen's OK result and
        // intent are delivered to the login screen, which must then log in as the new user.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        Store.User u = loggedInAs(login);
        assertEquals("13800000006", u.phone);
        assertEquals("secret6", u.password);
    }

    @Test
    public void emailRegisterNeedsTheMailLinkBeforeLogin() throws IOException {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.btnEmailRegister).performClick();
        type(register, R.id.etAccount, "zhang@example.com");
        type(register, R.id.etPass, "secret7");
        ((CheckBox) register.findViewById(R.id.cbIsArgee)).setChecked(true);
        register.findViewById(R.id.btnRegister).performClick();
        // Email registration does not finish the screen. It shows layoutEmailResult with a tip
        // naming the address, and the verification link is in the mail line just logged.
        waitFor(() -> register.findViewById(R.id.layoutEmailResult).getVisibility() == View.VISIBLE);
        assertTrue(text(register, R.id.tvTips).contains("zhang@example.com"));
        String link = mailLink("zhang@example.com");

        LoginActivity early = passwordLogin("zhang@example.com", "secret7");
        // The right password is refused until the mail link is opened. The link's JSON answer
        // carries status 1, and after that the same credentials log in.
        clickForToast(early, R.id.btnLogin, "邮箱尚未验证，请先点击注册邮件内的链接完成验证");
        assertTrue(open(link).contains("\"status\":1"));
        LoginActivity login = passwordLogin("zhang@example.com", "secret7");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("zhang@example.com", loggedInAs(login).email);
    }

    @Test
    public void resetByPhoneAndByEmail() throws IOException {
        Store.User u = user("13800000008", "secret8");
        // The email is set directly on the stored user object, which the server also reads, so the
        // mail reset finds this address.
        u.email = "li@example.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnForgerPass).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.etAccount, "13800000009");
        // btnDelete must empty the account field that was just typed.
        forget.findViewById(R.id.btnDelete).performClick();
        assertEquals("", text(forget, R.id.etAccount));
        type(forget, R.id.etSms, askCode(forget, "13800000008"));
        type(forget, R.id.etPass, "newpass8");
        clickForToast(forget, R.id.btnSubmit, "重置密码成功");
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The assertion reads the password from the store's own user object, so the server's
        // change is visible without another request.
        assertEquals("newpass8", u.password);

        ForgetPasswordActivity byMail = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        byMail.findViewById(R.id.btnEmailAccount).performClick();
        type(byMail, R.id.etAccount, "nobody@example.com");
        clickForToast(byMail, R.id.btnSubmit, "该邮箱未注册");
        type(byMail, R.id.etAccount, "li@example.com");
        byMail.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> byMail.findViewById(R.id.layoutEmailResult).getVisibility() == View.VISIBLE);
        String link = mailLink("li@example.com");
        assertTrue(open(link).contains("password"));
        // Opening the link without a password gives a page containing a password field; appending
        // a password parameter sets it.
        open(link + "&password=mailpass8");
        assertEquals("mailpass8", u.password);
        // A second use of the same link answers status 0 and leaves the password unchanged, so
        // each reset link works once.
        assertTrue(open(link + "&password=again88").contains("\"status\":0"));
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        loggedIn("13800000010", "oldpass1");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(update, R.id.etOldPass, "oldpass1");
        type(update, R.id.etPass, "new1");
        // The old password is correct here, so this toast comes from the six-character rule on the
        // new password. The next attempt has a valid length and a wrong old password, so the
        // server's check answers instead.
        clickForToast(update, R.id.btnSubmit, "新密码或者旧密码长度不能小于六位");
        type(update, R.id.etOldPass, "notmine1");
        type(update, R.id.etPass, "newpass1");
        clickForToast(update, R.id.btnSubmit, "旧密码不正确");
        type(update, R.id.etOldPass, "oldpass1");
        clickForToast(update, R.id.btnSubmit, "修改成功，下次登录请使用新密码哦");

        // After the change the old password is refused on a fresh login screen, and only the new
        // one gets through.
        clickForToast(passwordLogin("13800000010", "oldpass1"), R.id.btnLogin, "密码错误");
        LoginActivity login = passwordLogin("13800000010", "newpass1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("newpass1", loggedInAs(login).password);
    }
}
