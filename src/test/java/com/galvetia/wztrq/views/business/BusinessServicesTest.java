/*
 * Drives the repair form, the installation-request form with its document-photo grid and viewer,
 * and the service-point map through Robolectric, then checks the toasts and what the GasServer
 * recorded. Each test gets its own server from setUp, and tearDown stops it. openFromHome logs in
 * and taps an entry on the home fragment. pick taps an option in the latest popup window.
 * addPhoto, image, scale and tap script the photo steps. A test that calls AppHost.pointAtNoServer
 * sets the "server" preference back to server.base() before it talks to the server again.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.main.MainPageFM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gasserver.GasServer;
import host.AppHost;
import utils.HttpUtil.PreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class BusinessServicesTest {

    /**
     * Created fresh for every test; assertions read its recorded lists (repairs, installs,
     * installPics, dots) to see what the app sent.
     */
    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the next setUp can start its own server.
        server.stop();
    }

    /** Logged in, the home tab, the given entry tapped: the screen it opens. */
    private static Activity openFromHome(int entry) throws Exception {
        // The cast is needed because reaching the home fragment takes the support fragment
        // manager.
        FragmentActivity main = (FragmentActivity) AppHost.login("13800000001", "123456");
        main.findViewById(R.id.main_ll).performClick();
        // The entry lives in the home fragment's view, so the test waits until content_view holds
        // a MainPageFM before looking it up.
        AppHost.runUntil("the home tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MainPageFM);
        main.getSupportFragmentManager().findFragmentById(R.id.content_view).getView().findViewById(entry).performClick();
        // Returns the screen that main started from the entry's click.
        return AppHost.follow(main);
    }

    private static void pick(int option) {
        // Chooser options live in a popup window, not in the activity, so they are found through
        // the application's latest popup. Call this only right after the click that opened that
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    @Test
    public void aRepairIsSentWithTheFaultTypeChosen() throws Exception {
        Activity repair = openFromHome(R.id.fault_repair_ll);
        // The address arrives filled in before anything is typed.
        assertEquals("人民路12号", ((EditText) repair.findViewById(R.id.address_et)).getText().toString());
        repair.findViewById(R.id.type_tv).performClick();
        pick(R.id.tv5);
        assertEquals("室内漏气", ((TextView) repair.findViewById(R.id.type_tv)).getText().toString());
        ((EditText) repair.findViewById(R.id.other_et)).setText("023-58221111");
        // The form finishes only after the submit has gone through, so isFinishing is the signal
        // to wait for.
        repair.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the repair sent", repair::isFinishing);

        assertEquals("报修成功!", ShadowToast.getTextOfLatestToast());
        // The server stores the chosen fault type under rmark, the login number under model and
        // the extra typed number under tel.
        Map<String, String> stored = server.repairs.get(0);
        assertEquals("人民路12号", stored.get("address"));
        assertEquals("室内漏气", stored.get("rmark"));
        assertEquals("13800000001", stored.get("model"));
        assertEquals("023-58221111", stored.get("tel"));
        assertEquals("张明", stored.get("username"));
    }

    @Test
    public void addressAndPhoneAreRequiredAndThePhoneChecked() throws Exception {
        Activity repair = openFromHome(R.id.fault_repair_ll);
        EditText address = repair.findViewById(R.id.address_et);
        EditText phone = repair.findViewById(R.id.phone_et);
        // Each submit below trips exactly one rule, in order: empty address, then empty phone,
        // then a seven-digit phone that fails the format check.
        address.setText("");
        repair.findViewById(R.id.submit_btn).performClick();
        assertEquals("地址为必填！", ShadowToast.getTextOfLatestToast());
        address.setText("人民路12号");
        phone.setText("");
        repair.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号为必填！", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        repair.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the form or sends anything to the server.
        assertFalse(repair.isFinishing());
        assertTrue(server.repairs.isEmpty());
    }

    /**
     * Writes a solid-colour JPEG of the given size. Later steps tell photos apart by their width,
     * and detect rotation by the width changing.
     */
    private static void image(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // Camera output paths may point into a directory that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the grid's add cell, the chooser's button, a document type and OK: the intent started for a photo. */
    private static ShadowActivity.IntentForResult addPhoto(UnsealedInstallationActivity form, int source, int type) {
        GridView grid = form.findViewById(R.id.grid);
        // The add cell is always the grid's last item. With one photo shown the count is 2, so the
        // add cell sits at position 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        // The first dialog offers camera or gallery. Choosing one opens a second dialog in which a
        // document type must be selected before its submit is pressed.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(type).performClick();
        types.findViewById(R.id.submit_btn).performClick();
        // Consumes the pending intent, so each call sees only the intent started by its own taps.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        // The matrix is copied into its nine values; MSCALE_X is the horizontal scale factor.
        new Matrix(view.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View view, long at) {
        // Taps at the view's centre, with a down and an up 50 ms apart, starting at the time the
        // caller gives. Two calls 150 ms apart form a double tap.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aRequestIsSentWithItsPopUpChoicesAndDocumentPhotos() throws Exception {
        // The cast gives access to imageList, which grows only once an upload has succeeded.
        UnsealedInstallationActivity form = (UnsealedInstallationActivity) openFromHome(R.id.unsealed_installation_ll);
        // Each row opens its own popup. The type, nature and customer rows take options tv2, tv2
        // and tv5.
        form.findViewById(R.id.type_ll).performClick();
        pick(R.id.tv2);
        form.findViewById(R.id.xingzhi_ll).performClick();
        pick(R.id.tv2);
        form.findViewById(R.id.customer_ll).performClick();
        pick(R.id.tv5);
        assertEquals("零散户报装", ((TextView) form.findViewById(R.id.type_tv)).getText().toString());
        assertEquals("工业", ((TextView) form.findViewById(R.id.xingzhi_tv)).getText().toString());
        // Choosing the second nature option also fills the hint text below it.
        assertTrue(((TextView) form.findViewById(R.id.tishi_tv)).getText().toString().startsWith("工业用气申请时"));
        assertEquals("民用户", ((TextView) form.findViewById(R.id.customer_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.number_et)).setText("2");

        // a photo taken: the camera writes the file the intent names
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity.IntentForResult camera = addPhoto(form, R.id.dialog_choose_btn1, R.id.rl1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names a file through EXTRA_OUTPUT. The test writes the 40x20 picture
        // there itself and then returns RESULT_OK with no data, as a camera does.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(output.getPath()), 40, 20);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The grid and imageList change only after the upload answers.
        AppHost.runUntil("the taken photo uploaded", () -> form.imageList.size() == 1);
        GridView grid = form.findViewById(R.id.grid);
        // a photo whose upload fails leaves the grid
        int toasts = ShadowToast.shownToastCount();
        AppHost.pointAtNoServer();
        ShadowActivity.IntentForResult failed = addPhoto(form, R.id.dialog_choose_btn1, R.id.rl3);
        image(new File(((Uri) failed.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 30);
        shadowOf(form).receiveResult(failed.intent, Activity.RESULT_OK, null);
        AppHost.runUntil("the failed upload", () -> ShadowToast.shownToastCount() > toasts);
        // A count of 2 means one photo plus the add cell, so the failed photo was not kept.
        assertEquals(2, grid.getAdapter().getCount());
        // Points the app back at the running server before the next upload.
        PreferencesUtil.putStringContent("server", server.base());
        // a second photo taken on the same form: the first keeps its own picture
        ShadowActivity.IntentForResult second = addPhoto(form, R.id.dialog_choose_btn1, R.id.rl3);
        image(new File(((Uri) second.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 30);
        shadowOf(form).receiveResult(second.intent, Activity.RESULT_OK, null);
        AppHost.runUntil("the second taken photo uploaded", () -> form.imageList.size() == 2);
        // a photo picked from the gallery
        ShadowActivity.IntentForResult gallery = addPhoto(form, R.id.dialog_choose_btn2, R.id.rl2);
        // Gallery picks use GET_CONTENT; the picked file comes back as the result intent's data
        // Uri.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(form.getFilesDir(), "licence.jpg");
        image(picked, 20, 40);
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Three uploads succeeded; with the add cell the grid holds 4 items.
        AppHost.runUntil("the picked photo uploaded", () -> form.imageList.size() == 3);
        assertEquals(4, grid.getAdapter().getCount());

        // the first photo opens in the viewer, zooms and rotates
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The viewer gets the first camera file's path as "filestr". This shows the later captures
        // did not replace that entry's file.
        Activity viewer = AppHost.follow(form);
        assertEquals(output.getPath(), viewer.getIntent().getStringExtra("filestr"));
        ImageView photo = viewer.findViewById(R.id.iv_photo);
        // Scale is only meaningful after a drawable is set and the view is laid out.
        AppHost.runUntil("the photo shown", () -> photo.getDrawable() != null && photo.getWidth() > 0);
        // Width 40 identifies the first photo (40x20), not either 30x30 one.
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        float fitted = scale(photo);
        long now = SystemClock.uptimeMillis();
        tap(photo, now);
        tap(photo, now + 150);
        // The double tap must double the fitted scale, within 0.01.
        assertEquals(2 * fitted, scale(photo), 0.01);
        viewer.findViewById(R.id.rotate_btn).performClick();
        // After rotation the 40x20 bitmap reads 20 wide, a quarter turn.
        assertEquals(20, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        form.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the request sent", form::isFinishing);
        assertEquals("报装成功!", ShadowToast.getTextOfLatestToast());
        // Keys are the server's field names: the types go under gc_type, xingzhi and user_type,
        // the typed count under sqhs.
        Map<String, String> stored = server.installs.get(0);
        assertEquals("人民路12号", stored.get("address"));
        assertEquals("零散户报装", stored.get("gc_type"));
        assertEquals("工业", stored.get("xingzhi"));
        assertEquals("民用户", stored.get("user_type"));
        assertEquals("2", stored.get("sqhs"));
        assertEquals("张明", stored.get("czuser"));
        // Pictures are stored in the order they were added: rl1's photo first and the gallery's
        // rl2 photo third, which fixes the type names asserted next.
        assertEquals(3, server.installPics.size());
        assertEquals("身份证", server.installPics.get(0).get("imgType"));
        assertEquals("工商营业执照", server.installPics.get(2).get("imgType"));
        // Each image URL points under the server's /upload/ path, so the URLs come from the
        // server's upload answers.
        assertTrue(server.installPics.get(2).get("imgUrl").startsWith(server.base() + "/upload/"));
    }

    @Test
    public void requiredFieldsAndThePhoneAreChecked() throws Exception {
        Activity form = openFromHome(R.id.unsealed_installation_ll);
        EditText address = form.findViewById(R.id.address_et);
        EditText phone = form.findViewById(R.id.phone_et);
        // The order of checks is address, phone present, phone format, then user count. Each
        // submit fixes the previous fault and trips the next.
        address.setText("");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("地址为必填！", ShadowToast.getTextOfLatestToast());
        address.setText("人民路12号");
        phone.setText("");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号为必填！", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 2 still fail the format check.
        phone.setText("23800000001");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        form.findViewById(R.id.submit_btn).performClick();
        // number_et was left empty, so this is the last rule reached.
        assertEquals("用户数为必填！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.installs.isEmpty());
    }

    @Test
    public void theServicePointsAreMarkersOnTheMapAndATapShowsOne() throws Exception {
        // a point without coordinates gets no marker; the others still do
        Map<String, String> unplaced = new HashMap<>(server.dots.get(0));
        unplaced.put("longitude", "");
        server.dots.add(unplaced);
        Activity main = AppHost.launch();
        AppHost.runUntil("the home page", () -> main.findViewById(R.id.network_query_ll) != null);
        main.findViewById(R.id.network_query_ll).performClick();
        Activity query = AppHost.follow(main);
        // Markers are children of the map view's first child.
        ViewGroup map = (ViewGroup) ((ViewGroup) query.findViewById(R.id.map)).getChildAt(0);
        // One fewer marker than points, since the copied point has no coordinates.
        AppHost.runUntil("the markers", () -> map.getChildCount() == server.dots.size() - 1);
        Map<String, String> dot = server.dots.get(2);
        // Clicks every marker whose texts include the third point's name.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (AppHost.texts(map.getChildAt(i)).contains(dot.get("name"))) {
                map.getChildAt(i).performClick();
            }
        }
        // The test expects the tapped point's info to be the map's last child, with name, phone
        // and address lines in that order.
        List<String> shown = AppHost.texts(map.getChildAt(map.getChildCount() - 1));
        assertEquals(Arrays.asList(dot.get("name"), "电话：" + dot.get("phone"), "地址：" + dot.get("address")), shown);
    }
}
