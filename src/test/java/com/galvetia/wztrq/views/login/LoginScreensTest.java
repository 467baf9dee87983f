/*
 * Robolectric tests of the login, register, forgotten-password and reset-password screens, against
 * a GasServer started per test. The first three screens are reached from the me tab while logged
 * out, and the reset screen is built directly. Local checks show their toast as soon as the button
 * is tapped, so those are asserted at once. Answers that need the server are awaited with
 * AppHost.runUntil. Each test then reads the server's users and mails lists, PreferencesUtil and
 * WzrqApplication's user. These show what was stored or, on refusal, left unchanged.
 */
package com.galvetia.wztrq.views.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import application.WzrqApplication;
import gasserver.GasServer;
import host.AppHost;
import utils.HttpUtil.PreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStoresTheUserAndTheMeTabShowsIt() throws Exception {
        // Login already leaves the main activity on the me tab, whose name and phone fields are
        // read below.
        Activity main = AppHost.login("13800000001", "123456");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The name and password typed at login are kept in preferences.
        assertEquals("13800000001", PreferencesUtil.getStringByKey("name"));
        assertEquals("123456", PreferencesUtil.getStringByKey("password"));
        // With the cached user cleared, getUserInfo must find the name without the field that
        // login set.
        WzrqApplication.loginUser = null;
        assertEquals("张明", WzrqApplication.getUserInfo().name);
        assertEquals("张明", text(main, R.id.user_name_tv));
        assertEquals("13800000001", text(main, R.id.user_phone_tv));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.my_ll).performClick();
        Activity login = AppHost.follow(main);
        // The empty-field toasts are asserted without waiting, so they come from checks made
        // before any request.
        login.findViewById(R.id.submit_btn).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.name_et, "13800000001");
        login.findViewById(R.id.submit_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_et, "654321");
        login.findViewById(R.id.submit_btn).performClick();
        // A wrong password needs the server's answer, so this one is awaited.
        AppHost.runUntil("the refusal", () -> "用户名或者密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(WzrqApplication.getUserInfo());
    }

    @Test
    public void registerChecksTheNameRegistersAndLogsIn() throws Exception {
        Activity regist = registScreen();
        fill(regist, "li.hua@example.com", "abc123", "abc123");
        regist.findViewById(R.id.regist_submit_btn).performClick();
        // peek leaves the intent in place for the getNextStartedActivity check below.
        AppHost.runUntil("the automatic login", () -> shadowOf(regist).peekNextStartedActivity() != null);

        // A new registration is appended, so the last user is the one just created.
        Map<String, String> user = server.users.get(server.users.size() - 1);
        assertEquals("li.hua@example.com", user.get("userName"));
        assertEquals("abc123", user.get("password"));
        assertEquals("li.hua@example.com", user.get("email"));
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertTrue(regist.isFinishing());
        assertEquals("li.hua@example.com", WzrqApplication.getUserInfo().email);
        assertEquals("abc123", PreferencesUtil.getStringByKey("password"));
    }

    @Test
    public void registerRefusesBadInputAndATakenName() throws Exception {
        Activity regist = registScreen();
        // Each row holds an account, a password, a confirmation and the expected toast. All rows
        // run on the same screen in order, and fill overwrites all three fields each time. Only
        // the last row, an already-registered number, reaches the server.
        String[][] cases = {
                {"", "abc123", "abc123", "帐号不能为空"},
                {"li.hua", "abc123", "abc123", "邮箱或手机号格式不正确"},
                {"13900000002", "", "abc123", "密码不能为空"},
                {"13900000002", "abc123", "", "确认密码不能为空"},
                {"13900000002", "abc123", "abc124", "两次输入的密码不一致"},
                {"13800000001", "abc123", "abc123", "该帐号已经被注册，请直接登录!"},
        };
        for (String[] c : cases) {
            fill(regist, c[0], c[1], c[2]);
            regist.findViewById(R.id.regist_submit_btn).performClick();
            // The expected toast doubles as the wait's description. The wait only means something
            // because each row's toast differs from the previous row's.
            AppHost.runUntil(c[3], () -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the seeded user remains, so no refused case registered anyone.
        assertEquals(1, server.users.size());
    }

    @Test
    public void forgottenPasswordMailsANewOneAndTheServiceLineDials() throws Exception {
        Activity forget = forgetScreen();
        // The intent must equal the one the screen sends, or the resolve info registered below
        // would not match it.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02312345678"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(forget.getPackageManager()).addResolveInfoForIntent(dial, dialer); // the phone's dialer
        forget.findViewById(R.id.phone_tv).performClick();
        Intent started = shadowOf(forget).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:02312345678", started.getDataString());

        type(forget, R.id.email_number_et, "zhangming@example.com");
        forget.findViewById(R.id.submit_btn).performClick();
        // The screen finishes once the server has mailed the new password.
        AppHost.runUntil("the answer", forget::isFinishing);
        assertEquals("新的密码已经发到您的邮箱了，请查收!", ShadowToast.getTextOfLatestToast());
        Map<String, String> mail = server.mails.get(0);
        assertEquals("zhangming@example.com", mail.get("to"));
        // The seeded password is replaced, and the mail carries the replacement.
        String password = server.users.get(0).get("password");
        assertNotEquals("123456", password);
        assertTrue(mail.get("text").contains(password));
    }

    @Test
    public void forgottenPasswordRefusesAnEmptyOrUnknownAddress() throws Exception {
        Activity forget = forgetScreen();
        forget.findViewById(R.id.submit_btn).performClick();
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.email_number_et, "nobody@example.com");
        forget.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the refusal", () -> "该邮箱没有注册相关帐号!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.mails.isEmpty());
        // An unknown address leaves the seeded password in place.
        assertEquals("123456", server.users.get(0).get("password"));
    }

    @Test
    public void resetPasswordSetsANewOneThatLogsIn() throws Exception {
        // The seeded user's id becomes the extra the reset screen reads.
        Activity reset = resetScreen(server.users.get(0).get("userId"));
        type(reset, R.id.regist_password_et, "654321");
        type(reset, R.id.true_regist_password_et, "654321");
        reset.findViewById(R.id.regist_submit_btn).performClick();
        // After a successful reset the screen starts the login screen, which follow opens next.
        AppHost.runUntil("the answer", () -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        Activity login = AppHost.follow(reset);
        type(login, R.id.name_et, "13800000001");
        type(login, R.id.password_et, "654321");
        login.findViewById(R.id.submit_btn).performClick();
        // Logging in with the new password proves the server stored it.
        AppHost.runUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("张明", WzrqApplication.getUserInfo().name);
    }

    @Test
    public void resetPasswordRefusesBadInputAndAnUnknownUser() throws Exception {
        // An id the server has no user for makes the last row fail at the server.
        Activity reset = resetScreen("999999");
        String[][] cases = {
                {"", "654321", "密码不能为空"},
                {"654321", "", "确认密码不能为空"},
                {"654321", "654320", "两次输入的密码不一致"},
                {"654321", "654321", "重置密码失败"},
        };
        for (String[] c : cases) {
            type(reset, R.id.regist_password_et, c[0]);
            type(reset, R.id.true_regist_password_et, c[1]);
            reset.findViewById(R.id.regist_submit_btn).performClick();
            AppHost.runUntil(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // The refused resets left the seeded password unchanged.
        assertEquals("123456", server.users.get(0).get("password"));
    }

    /**
     * While logged out, the me tab's entry leads to the login screen.
     */
    private Activity loginScreen() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.my_ll).performClick();
        return AppHost.follow(main);
    }

    private Activity registScreen() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.regist_tv).performClick();
        return AppHost.follow(login);
    }

    private Activity forgetScreen() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.forget_password_tv).performClick();
        return AppHost.follow(login);
    }

    /** Nothing in the app starts this screen: it is built with the extra its code reads. */
    private static Activity resetScreen(String userId) {
        Intent intent = new Intent(WzrqApplication.context, ResetPasswordActivity.class).putExtra("userId", userId);
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    private static void fill(Activity regist, String account, String password, String again) {
        type(regist, R.id.regist_email_et, account);
        type(regist, R.id.regist_password_et, password);
        type(regist, R.id.true_regist_password_et, again);
    }

    /** Types into the field's own Editable, as the keyboard does (the screens keep that Editable). */
    private static void type(Activity activity, int id, String text) {
        Editable editable = ((EditText) activity.findViewById(id)).getText();
        editable.replace(0, editable.length(), text);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view fails here with an assertion rather than a NullPointerException.
        assertNotNull(view);
        return view.getText().toString();
    }
}
