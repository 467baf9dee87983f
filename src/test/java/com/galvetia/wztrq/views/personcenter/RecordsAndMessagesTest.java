/*
 * Checks the record and message screens reached from the person-center and home tabs against a
 * local GasServer. They cover installation and repair records, the suggestion form, the paged
 * message list, and a message's detail with its comments. Tests add rows to the server's lists
 * with row before opening a screen, including rows of another user that must not be listed. open
 * logs in, brings up the wanted tab and taps an entry, keeping main so that tap can open another
 * entry from the same tab later. shownGrid waits until a grid holds and lays out the expected row
 * count before a test reads its children.
 */
package com.galvetia.wztrq.views.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.main.MainPageFM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gasserver.GasServer;
import host.AppHost;
import widget.pulltorefresh.library.PullToRefreshGridView;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndMessagesTest {

    private GasServer server;
    /**
     * The first seeded user's id, given to the rows that belong to the logged-in user.
     */
    private String me;
    /**
     * Set by open and used by tap, so tap only works after open has run.
     */
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        me = server.users.get(0).get("userId");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the arguments as key then value, in order. The i + 1 bound drops a trailing key that
     * has no value.
     */
    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Logged in, the tab whose fragment is of the given class, the entry on it tapped: the screen it opens. */
    private Activity open(Class<? extends Fragment> tab, int entry) throws Exception {
        main = (FragmentActivity) AppHost.login("13800000001", "123456");
        // Only the home tab needs a click. Other tabs are waited for as they stand after login.
        if (tab == MainPageFM.class) {
            main.findViewById(R.id.main_ll).performClick();
        }
        AppHost.runUntil("the tab", () -> tab.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_view)));
        return tap(entry);
    }

    /** The entry on the tab shown tapped again: the screen it opens. */
    private Activity tap(int entry) throws Exception {
        // Looks the entry up in the fragment now shown in the content view, then follows the
        // screen it starts.
        main.getSupportFragmentManager().findFragmentById(R.id.content_view).getView().findViewById(entry).performClick();
        return AppHost.follow(main);
    }

    private static GridView shownGrid(Activity records, int rows) throws InterruptedException {
        GridView grid = ((PullToRefreshGridView) records.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Waits for both the adapter count and at least one laid-out child, so getChildAt(0)
        // returns a row.
        AppHost.runUntil(rows + " rows", () -> grid.getAdapter().getCount() == rows && grid.getChildCount() > 0);
        return grid;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersInstallationRequestsTheirDetailAndAPhotoFromItsUrl() throws Exception {
        // Two installations are added, one of the logged-in user and one of another user, and only
        // the first may be listed. The picture row links to the first by its installId.
        server.installs.add(row("id", "900", "userId", me, "address", "人民路12号", "tel", "13800000001",
                "gc_type", "零散户报装", "xingzhi", "民用", "sqhs", "1", "name", "张明", "czuser", "张明",
                "user_type", "民用户", "content", "待受理", "createtime", "2026-12-12 10:00:00"));
        server.installs.add(row("id", "901", "userId", "someone else", "address", "解放路1号", "tel", "13900000002",
                "gc_type", "批量报装", "xingzhi", "商业", "sqhs", "8", "name", "李华", "czuser", "李华",
                "user_type", "开发商", "content", "待受理", "createtime", "2026-12-13 10:00:00"));
        server.installPics.add(row("installId", "900", "imgType", "身份证", "imgUrl", "/img/id-card.png"));

        Activity records = open(PersonCenterMainFM.class, R.id.unseaInstallation_ll);
        GridView grid = shownGrid(records, 1);
        View first = grid.getChildAt(0);
        // The row shows the created time without its seconds. Tapping show_tv expands the row to
        // include the installation type.
        assertEquals(List.of("户名：", "张明", "详情", "2026-12-12 10:00", "手机号", "13800000001", "地址", "人民路12号"),
                AppHost.texts(first));
        first.findViewById(R.id.show_tv).performClick();
        AppHost.runUntil("the row opened", () -> AppHost.texts(grid.getChildAt(0)).contains("零散户报装"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity detail = AppHost.follow(records);
        AppHost.runUntil("the detail", () -> text(detail, R.id.xingzhi_tv).equals("民用"));
        assertEquals("民用户", text(detail, R.id.customer_tv));
        assertEquals("人民路12号", text(detail, R.id.address_tv));
        GridView pics = detail.findViewById(R.id.gridview);
        assertEquals(1, pics.getAdapter().getCount());
        // The picture cell is built through the adapter and clicked. The viewer receives the full
        // URL, server base plus image path, as its filestr extra.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        Activity viewer = AppHost.follow(detail);
        assertEquals(server.base() + "/img/id-card.png", viewer.getIntent().getStringExtra("filestr"));
        ImageView photo = viewer.findViewById(R.id.iv_photo);
        AppHost.runUntil("the photo loaded", () -> photo.getDrawable() != null);
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noRepairRecordsIsSaidThenTheUsersRepairsAreListed() throws Exception {
        Activity none = open(PersonCenterMainFM.class, R.id.fault_repair_ll);
        // With no repairs on the server the screen only raises a toast. It is closed before the
        // repairs are added, and the entry is tapped again from main, which is still open.
        AppHost.runUntil("the answer", () -> "没有报修信息".equals(ShadowToast.getTextOfLatestToast()));
        none.finish();
        server.repairs.add(row("id", "910", "userId", me, "username", "张明", "address", "人民路12号",
                "model", "13800000001", "tel", "023-58221111", "rmark", "室内漏气", "content", "待处理",
                "createtime", "2026-12-14 08:30:00"));
        server.repairs.add(row("id", "911", "userId", "someone else", "username", "李华", "address", "解放路1号",
                "model", "13900000002", "tel", "", "rmark", "停气", "content", "待处理", "createtime", "2026-12-14 09:00:00"));

        Activity records = tap(R.id.fault_repair_ll);
        ListView list = records.findViewById(R.id.listview);
        // Only the user's own repair is listed, one row, although the server holds two.
        AppHost.runUntil("the repairs", () -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals(List.of("报修人：", "张明", "详情", "2026-12-14 08:30", "故障类型", "室内漏气", "地址", "人民路12号"),
                AppHost.texts(first));
        first.findViewById(R.id.title_rl).performClick();
        // Opening the title row shows the contact phone that was hidden before.
        AppHost.runUntil("the row opened", () -> AppHost.texts(list.getChildAt(0)).contains("023-58221111"));
    }

    @Test
    public void aSuggestionIsSentAndShownFirstInTheRecords() throws Exception {
        Activity form = open(MainPageFM.class, R.id.reservation_security_ll);
        // The phone field starts out holding the logged-in user's number.
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.phone_et)).getText().toString());
        form.findViewById(R.id.radio_advice).performClick();
        form.findViewById(R.id.radioFemale).performClick();
        ((EditText) form.findViewById(R.id.ask_qusetion_et)).setText("建议开通燃气费线上发票");
        ((EditText) form.findViewById(R.id.name_et)).setText("张明");
        form.findViewById(R.id.submit_btn).performClick();
        // Sending is done once the form starts the records screen. The new suggestion is then the
        // server's first problem, with type 4 for advice, the female option's text, and an email
        // that was never typed on the form.
        AppHost.runUntil("the suggestion sent", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = server.problems.get(0);
        assertEquals("建议开通燃气费线上发票", stored.get("problemName"));
        assertEquals("4", stored.get("problemType"));
        assertEquals("女士", stored.get("problemSex"));
        assertEquals("zhangming@example.com", stored.get("problemEmail"));

        Activity records = AppHost.follow(form);
        // The records list every server problem, with the new one first showing its name, text and
        // advice label.
        GridView grid = shownGrid(records, server.problems.size());
        assertTrue(AppHost.texts(grid.getChildAt(0)).containsAll(List.of("张明", "建议开通燃气费线上发票", "建议")));
    }

    @Test
    public void theQuestionIsRequiredAndThePhoneCheckedAndTheRecordsOpen() throws Exception {
        Activity form = open(MainPageFM.class, R.id.reservation_security_ll);
        form.findViewById(R.id.submit_btn).performClick();
        // A missing question and a short phone are both refused before sending, so the server
        // still holds its two seeded problems.
        assertEquals("问题详述为必填！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ask_qusetion_et)).setText("抄表时间不固定");
        ((EditText) form.findViewById(R.id.phone_et)).setText("138000");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.problems.size());

        form.findViewById(R.id.record_tv).performClick();
        // The record link opens the records screen with type 0.
        assertEquals("0", AppHost.follow(form).getIntent().getStringExtra("type"));
    }

    @Test
    public void theUsersOwnMessagesComeTenAPageWithPullToRefresh() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Inserting each row at the front leaves the twelfth first. The screen ends at twelve
            // rows after its second page, so it lists exactly these rows and not the server's
            // seeded ones.
            server.problems.add(0, row("id", "92" + i, "userId", me, "problemName", "留言" + i, "problemRemark", "",
                    "problemType", "3", "problemUserName", "张明", "problemHfremark", "", "time", "2026-12-15 10:00:00"));
        }
        Activity records = open(PersonCenterMainFM.class, R.id.my_messagerecord_ll);
        View pull = records.findViewById(R.id.pull_refresh_grid);
        GridView grid = shownGrid(records, 10);
        assertTrue(AppHost.texts(grid.getChildAt(0)).contains("留言12"));
        // At the last row of the first page, a negative drag loads the next two rows. At the top,
        // a positive drag refreshes back to the first ten.
        grid.setSelection(9);
        AppHost.runUntil("the last row shown", () -> grid.getLastVisiblePosition() == 9);
        AppHost.drag(pull, -400);
        shownGrid(records, 12);
        grid.setSelection(0);
        AppHost.runUntil("the first row shown", () -> grid.getFirstVisiblePosition() == 0);
        AppHost.drag(pull, 400);
        shownGrid(records, 10);
    }

    @Test
    public void aMessageShowsItsQuestionAndReplyAndTakesAComment() throws Exception {
        // The first seeded problem is the one that the first records row opens.
        Map<String, String> message = server.problems.get(0);
        Activity form = open(MainPageFM.class, R.id.reservation_security_ll);
        form.findViewById(R.id.record_tv).performClick();
        Activity records = AppHost.follow(form);
        GridView grid = shownGrid(records, 2);
        grid.getChildAt(0).findViewById(R.id.detail_tv).performClick();
        Activity detail = AppHost.follow(records);
        // Waits until the name view exists and shows the asker. The test then checks the question
        // and that type 3 appears as its label.
        AppHost.runUntil("the message", () -> detail.findViewById(R.id.name_tv) != null
                && text(detail, R.id.name_tv).equals(message.get("problemUserName")));
        assertEquals(message.get("problemName"), text(detail, R.id.ask_qusetion_tv));
        assertEquals("3", message.get("problemType"));
        assertEquals("投诉", text(detail, R.id.type_tv));
        WebView reply = detail.findViewById(R.id.offical_reply_wb);
        // The reply is loaded into the WebView as data with a base URL, so the last loaded data
        // must be the stored reply.
        assertEquals(message.get("problemHfremark"), shadowOf(reply).getLastLoadDataWithBaseURL().data);

        detail.findViewById(R.id.comment_ll).performClick();
        detail.findViewById(R.id.add_comment_btn).performClick();
        // The comment dialog refuses empty text with a toast.
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.submit_btn).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.comment_et)).setText("请问下次安检是什么时候？");
        // A sent comment is listed and the dialog closed. The server's new comment points at this
        // message's id.
        input.findViewById(R.id.submit_btn).performClick();
        ListView comments = detail.findViewById(R.id.comment_list);
        AppHost.runUntil("the comment listed", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isShowing());
        assertEquals(message.get("id"), server.comments.get(0).get("problemId"));
        AppHost.runUntil("the comment shown", () -> comments.getChildCount() == 1);
        assertTrue(AppHost.texts(comments.getChildAt(0)).contains("请问下次安检是什么时候？"));
    }
}
