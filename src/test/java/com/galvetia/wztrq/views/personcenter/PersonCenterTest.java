/*
 * Checks the person-center screens against a local GasServer. They cover the me tab and the
 * screens its rows open, editing personal information with a camera or gallery photo, changing the
 * password, the settings and logout, and the update check. Each test starts a fresh server and
 * hooks a listener on the app's shared Volley queue that records the URL of every finished
 * request. A test can then wait for a request that changes no visible view, such as the photo
 * upload. Logins go through AppHost with the first seeded user, and results are checked both on
 * screen and in the server's user map.
 */
package com.galvetia.wztrq.views.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;
import com.galvetia.wztrq.views.business.BindUserListActivity;
import com.galvetia.wztrq.views.business.MoreFM;
import com.galvetia.wztrq.views.business.OnlinePaymentActivity;
import com.galvetia.wztrq.views.business.PaymentRecordActivity;
import com.galvetia.wztrq.views.business.AboutUsActivity;
import com.galvetia.wztrq.views.login.LoginActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import application.WzrqApplication;
import gasserver.GasServer;
import host.AppHost;
import utils.HttpUtil.PreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    private GasServer server;
    /** The paths of the requests whose answers the app has handled. */
    private final List<String> answered = new CopyOnWriteArrayList<>();
    /**
     * Volley calls this as each request finishes. The list is copy-on-write, so answered can
     * iterate it while new answers keep being added.
     */
    private final RequestQueue.RequestFinishedListener<Object> onAnswer = request -> answered.add(request.getUrl());

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The queue belongs to the application, not the test, so the listener is added here and
        // removed again in tearDown.
        WzrqApplication.getRequestQueue().addRequestFinishedListener(onAnswer);
    }

    @After
    public void tearDown() {
        WzrqApplication.getRequestQueue().removeRequestFinishedListener(onAnswer);
        server.stop();
    }

    @Test
    public void meTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        // Giving the user a head image before login makes the me tab load a photo, which the image
        // loader shows as a rounded drawable.
        server.users.get(0).put("headImg", "/img/head.png");
        Activity main = AppHost.login("13800000001", "123456");
        assertEquals("张明", text(main, R.id.user_name_tv));
        assertEquals("13800000001", text(main, R.id.user_phone_tv));
        ImageView photo = main.findViewById(R.id.photo_choose);
        AppHost.runUntil("the photo", () -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // Switching to the home tab removes the me views, and coming back must rebuild them for
        // the same user.
        main.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home tab", () -> main.findViewById(R.id.user_name_tv) == null);
        main.findViewById(R.id.my_ll).performClick();
        AppHost.runUntil("the me tab again", () -> main.findViewById(R.id.user_name_tv) != null);
        assertEquals("张明", text(main, R.id.user_name_tv));

        // Each row pairs a tappable view id with the activity class that tapping it must start.
        Object[][] rows = {
                {R.id.person_information_rl, PersonalInformationActivity.class},
                {R.id.person_information, PersonalInformationActivity.class},
                {R.id.bind_ll, BindUserListActivity.class},
                {R.id.online_ll, OnlinePaymentActivity.class},
                {R.id.record_ll, PaymentRecordActivity.class},
                {R.id.unseaInstallation_ll, UnseaInstallationRecordActivity.class},
                {R.id.fault_repair_ll, FaultRepairRecordActivity.class},
                {R.id.my_messagerecord_ll, MessageRecordActivity.class},
                {R.id.setup_btn, SetUpActivity.class},
        };
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes the intent off the recorded list, so each pass sees
            // only the start caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    /**
     * Native graphics makes the JPEG written below decode to a real 120 by 90 bitmap, which the
     * width check depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
    public void personalInformationSavesTheEditsAndACameraPhoto() throws Exception {
        ActivityController<MainActivity> mainController = AppHost.loginController("13800000001", "123456");
        MainActivity main = mainController.get();
        main.findViewById(R.id.person_information_rl).performClick();
        Activity info = AppHost.follow(main);
        // Main is paused and stopped while the information screen is in front, as the system would
        // do. Restarting it later runs its resume path and reloads the user.
        mainController.pause().stop();
        assertEquals("张明", text(info, R.id.name_et));
        assertEquals("人民路12号", text(info, R.id.address_et));
        assertFalse(info.findViewById(R.id.email_et).isEnabled());
        assertTrue(((RadioButton) info.findViewById(R.id.radioMale)).isChecked());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, where the camera writes
        info.findViewById(R.id.photo_choose).performClick();
        // The first dialog button chooses the camera. The camera intent carries the file URI where
        // the picture must be written.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn1).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(output.getPath()));
        // The result carries no data, so the screen must read the picture from the output path it
        // chose. The upload is then awaited through the request listener.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.runUntil("the upload", () -> answered("/api/user/uploadHeadImg"));
        ImageView photo = info.findViewById(R.id.photo_choose);
        // A width of 120 is that of the bitmap writeImage saved, so the shown drawable is the
        // captured picture.
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        type(info, R.id.name_et, "张小明");
        type(info, R.id.mobile_phone_et, "13900000002");
        type(info, R.id.tele_phone_et, "02388886666");
        info.findViewById(R.id.radioFemale).performClick();
        View save = info.findViewById(R.id.regist_btn);
        AppHost.drag(info.findViewById(android.R.id.content), -400); // the form scrolled up to its button
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        // The save button must be fully on screen, meaning its visible rectangle is as tall as the
        // view itself.
        assertTrue(save.getGlobalVisibleRect(shown) && shown.height() == save.getHeight());
        save.performClick();
        // The main looper one task at a time, up to the save's answer: the re-login it sends is not answered yet.
        long deadline = System.currentTimeMillis() + 20000;
        // The loop stops once the screen finishes after the save's answer. The 20 second deadline
        // turns a stalled loop into a failure.
        while (!info.isFinishing()) {
            assertTrue("timed out waiting for the save", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Resuming main must show the new name and phone, with the success toast as the last one
        // raised.
        mainController.restart().resume();
        assertEquals("张小明", text(main, R.id.user_name_tv));
        assertEquals("13900000002", text(main, R.id.user_phone_tv));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> user = server.users.get(0);
        assertEquals("张小明", user.get("name"));
        assertEquals("女", user.get("sex"));
        assertEquals("02388886666", user.get("telePhone"));
        // The upload left the user a new /upload path with a numeric file name.
        assertTrue(user.get("headImg").matches("/upload/\\d+\\.jpg"));

        mainController.pause().stop();
        // Main is stopped again while the test waits for the re-login to put the uploaded image
        // path into the app's user info. Resuming it then must show that photo.
        AppHost.runUntil("the new login", () -> WzrqApplication.getUserInfo().headImg.endsWith(user.get("headImg")));
        mainController.restart().resume();
        ImageView mePhoto = main.findViewById(R.id.photo_choose);
        AppHost.runUntil("the new photo", () -> mePhoto.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        main.findViewById(R.id.person_information).performClick();
        Activity again = AppHost.follow(main);
        // A second visit to the form must read the saved values back.
        assertEquals("张小明", text(again, R.id.name_et));
        assertEquals("02388886666", text(again, R.id.tele_phone_et));
        assertTrue(((RadioButton) again.findViewById(R.id.radioFemale)).isChecked());
    }

    @Test
    public void personalInformationNeedsANameAndTakesAGalleryPhoto() throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        main.findViewById(R.id.person_information_rl).performClick();
        Activity info = AppHost.follow(main);
        // An empty name is refused on the spot with the required-name toast, before any request is
        // sent.
        type(info, R.id.name_et, "");
        info.findViewById(R.id.regist_btn).performClick();
        assertEquals("真实用户名为必填！", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.photo_choose).performClick();
        // The second dialog button chooses the gallery. The picked picture comes back as the data
        // URI of the result intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn2).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(info.getFilesDir(), "picked.jpg");
        writeImage(picked);
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.runUntil("the upload", () -> answered("/api/user/uploadHeadImg"));
        // With the name restored the save goes through and the screen finishes. The server then
        // holds an uploaded head image.
        type(info, R.id.name_et, "张明");
        info.findViewById(R.id.regist_btn).performClick();
        AppHost.runUntil("the save", info::isFinishing);
        assertTrue(server.users.get(0).get("headImg").startsWith("/upload/"));
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
        Activity change = changePasswordScreen();
        type(change, R.id.old_secret_et, "123456");
        type(change, R.id.new_secret_et, "654321");
        type(change, R.id.sure_secret_et, "654321");
        change.findViewById(R.id.ok_btn).performClick();
        // A successful change ends with the screen finishing and the new password on the server.
        // Both the in-memory user and the saved password are cleared.
        AppHost.runUntil("the logout", change::isFinishing);
        assertEquals("密码修改成功，请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.users.get(0).get("password"));
        assertNull(WzrqApplication.getUserInfo());
        assertNull(PreferencesUtil.getStringByKey("password"));

        // The screen that follows is the login screen. The new password must log in there and
        // start MainActivity.
        Activity login = AppHost.follow(change);
        type(login, R.id.name_et, "13800000001");
        type(login, R.id.password_et, "654321");
        login.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheServerChecksTheOldPassword() throws Exception {
        Activity change = changePasswordScreen();
        // The last row uses the login password, so only the server, which now holds 999999, can
        // refuse it.
        server.users.get(0).put("password", "999999");
        // Each row holds the old, new and confirm passwords and the toast they must raise. No two
        // neighbouring rows share a toast, so each wait can only be met by its own answer.
        String[][] cases = {
                {"", "654321", "654321", "旧密码不能为空"},
                {"111111", "654321", "654321", "旧密码输入错误"},
                {"123456", "", "654321", "新密码不能为空"},
                {"123456", "654321", "", "确认密码不能为空"},
                {"123456", "654321", "654320", "两次输入的密码不一致"},
                {"123456", "654321", "654321", "旧密码不正确"},
        };
        for (String[] c : cases) {
            type(change, R.id.old_secret_et, c[0]);
            type(change, R.id.new_secret_et, c[1]);
            type(change, R.id.sure_secret_et, c[2]);
            change.findViewById(R.id.ok_btn).performClick();
            AppHost.runUntil(c[3], () -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the attempts changed the stored password or closed the screen.
        assertEquals("999999", server.users.get(0).get("password"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void settingsOpenTheirScreensAndLogOutToTheLoginScreen() throws Exception {
        ActivityController<MainActivity> mainController = AppHost.loginController("13800000001", "123456");
        MainActivity main = mainController.get();
        main.findViewById(R.id.setup_btn).performClick();
        // The intent is peeked before following, so it can later be handed back to main as the
        // request that the settings screen's result answers.
        Intent setUpIntent = shadowOf(main).peekNextStartedActivity();
        Activity setUp = AppHost.follow(main);
        mainController.pause().stop();
        setUp.findViewById(R.id.about_us_ll).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
        setUp.findViewById(R.id.update_ll).performClick();
        assertEquals(UpdateActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());

        // Logout finishes the settings screen and clears both the user and the saved name.
        setUp.findViewById(R.id.login_out_btn).performClick();
        AppHost.runUntil("the logout", setUp::isFinishing);
        assertNull(WzrqApplication.getUserInfo());
        assertNull(PreferencesUtil.getStringByKey("name"));
        // Back in MainActivity as the system returns to it: restart, then the result, then resume.
        mainController.restart();
        shadowOf(main).receiveResult(setUpIntent, shadowOf(setUp).getResultCode(), null);
        mainController.resume();
        // Receiving that result makes main finish and open the login screen.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateOffersANewerVersionOrSaysTheAppIsUpToDate() throws Exception {
        // No login is needed here. The update row is reached from the business tab, whose fragment
        // must be MoreFM.
        FragmentActivity main = (FragmentActivity) AppHost.launch();
        main.findViewById(R.id.bussines_ll).performClick();
        AppHost.runUntil("the business tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MoreFM);
        main.findViewById(R.id.update_ll).performClick();
        Activity update = AppHost.follow(main);
        View choice = update.findViewById(R.id.choice_rl);
        // The choice row becomes visible only when the server offers a newer version, here 1.1
        // with the server's description.
        AppHost.runUntil("the newer version", () -> choice.getVisibility() == View.VISIBLE);
        assertEquals("1.1", text(update, R.id.version_tv));
        assertEquals(server.lastVersion.get("desc"), text(update, R.id.desc_tv));
        update.findViewById(R.id.ok_btn).performClick();
        Intent download = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Accepting opens the server's APK download link in a view intent.
        assertEquals(server.base() + "/download/wzrq-1.1.apk", download.getDataString());

        // With the server at version 1, a new visit says the app is up to date, shows 1.0 and
        // hides the choice row.
        server.lastVersion.put("version", "1");
        main.findViewById(R.id.update_ll).performClick();
        Activity again = AppHost.follow(main);
        AppHost.runUntil("the answer", () -> "已是最新版本".equals(text(again, R.id.desc_tv)));
        assertEquals("1.0", text(again, R.id.version_tv));
        assertEquals(View.GONE, again.findViewById(R.id.choice_rl).getVisibility());
    }

    /**
     * Logs in, opens settings, then the change-password row, and returns that last screen.
     */
    private static Activity changePasswordScreen() throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        main.findViewById(R.id.setup_btn).performClick();
        Activity setUp = AppHost.follow(main);
        setUp.findViewById(R.id.set_up_ll).performClick();
        return AppHost.follow(setUp);
    }

    /**
     * Matches by suffix, because the listener records full URLs with the server base in front.
     */
    private boolean answered(String path) {
        for (String url : answered) {
            if (url.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** A red picture, as the camera or the gallery would leave it. */
    private static void writeImage(File file) throws Exception {
        // Parent folders are made first so the write cannot fail on a missing directory. The 120
        // by 90 size is what the width checks expect.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is saved as JPEG at quality 90, and try-with-resources closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void type(Activity activity, int id, String text) {
        Editable editable = ((EditText) activity.findViewById(id)).getText();
        // Replaces the whole content, so an empty string clears the field.
        editable.replace(0, editable.length(), text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
