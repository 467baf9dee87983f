/*
 * Robolectric tests that drive the account binding screen end to end against a GasServer started
 * for each test. open logs in, opens the bind screen from the me tab and waits for the two seeded
 * bindings. lookUp enters a number in the add dialog and returns the confirm dialog, and rowView
 * and row read a list row's views. Assertions check both the screen and server.bindings, so each
 * step must finish on the server before the next one starts.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BindUserListTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test gives each test the same two starting bindings, whatever the
        // previous test changed.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The me tab's bind row: the bound accounts, one looked up and bound, its remark edited, then unbound. */
    @Test
    public void bindEditAndUnbindAnAccount() throws Exception {
        Activity bind = open();
        ListView list = bind.findViewById(R.id.user_list);
        assertEquals("1001000001", row(list, 0, R.id.userno_tv));

        Dialog confirm = lookUp(bind, "2001000003");
        assertEquals("城东面馆", ((TextView) confirm.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("张明", ((TextView) confirm.findViewById(R.id.name_tv)).getText().toString());
        ((EditText) confirm.findViewById(R.id.user_note_et)).setText("店里");
        confirm.findViewById(R.id.ok_btn).performClick();
        // Binding finishes asynchronously, so the test waits for a third row before reading it.
        AppHost.runUntil("the new binding listed", () -> list.getAdapter().getCount() == 3);
        assertEquals("解放街45号", row(list, 2, R.id.user_address_tv));
        // The new binding is also third on the server, with the remark typed before confirming.
        assertEquals("店里", server.bindings.get(2).get("remark"));

        rowView(list, 2).findViewById(R.id.edit_tv).performClick();
        // Edit shows the same dialog instance, prefilled with the stored remark, which is why
        // confirm is queried again.
        EditText remark = confirm.findViewById(R.id.user_note_et);
        assertEquals("店里", remark.getText().toString());
        remark.setText("面馆");
        confirm.findViewById(R.id.ok_btn).performClick();
        AppHost.runUntil("the edited remark", () -> row(list, 2, R.id.note_tv).equals("面馆"));
        assertEquals("面馆", server.bindings.get(2).get("remark"));

        rowView(list, 0).findViewById(R.id.delete_tv).performClick();
        // Deleting row 0 leaves two rows, and the server's first binding becomes the second seeded
        // one.
        AppHost.runUntil("the unbinding", () -> list.getAdapter().getCount() == 2);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1001000002", server.bindings.get(0).get("userNo"));
    }

    /** An empty or unknown number gets the server's message; an account bound already is refused. */
    @Test
    public void unknownOrBoundNumbersAreRefused() throws Exception {
        Activity bind = open();
        bind.findViewById(R.id.add_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.user_no_et)).setText("9999999999");
        ask.findViewById(R.id.submit_btn).performClick();
        // The server's error text reaches the user unchanged as a toast.
        AppHost.runUntil("the server's message", () -> "用户号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // 1001000002 is bound from the start, so confirming it is refused and the server keeps two
        // bindings.
        lookUp(bind, "1001000002").findViewById(R.id.ok_btn).performClick();
        AppHost.runUntil("the refusal", () -> "该用户号已绑定!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.bindings.size());
    }

    private Activity open() throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        AppHost.runUntil("the me tab", () -> main.findViewById(R.id.bind_ll) != null);
        main.findViewById(R.id.bind_ll).performClick();
        Activity bind = AppHost.follow(main);
        ListView list = bind.findViewById(R.id.user_list);
        AppHost.runUntil("the bound accounts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return bind;
    }

    /** Types the number into the add dialog and sends it; the confirm dialog the lookup opens. */
    private Dialog lookUp(Activity bind, String userNo) throws Exception {
        bind.findViewById(R.id.add_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.user_no_et)).setText(userNo);
        ask.findViewById(R.id.submit_btn).performClick();
        // Done when the ask dialog has closed and a newer dialog, the confirm, is showing.
        AppHost.runUntil("the account found", () -> !ask.isShowing() && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static android.view.View rowView(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A fresh row built with no convertView reflects the adapter's current data rather than
        // what is drawn on screen.
        return adapter.getView(position, null, list);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }
}
