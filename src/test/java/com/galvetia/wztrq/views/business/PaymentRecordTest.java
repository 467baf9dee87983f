/*
 * Robolectric tests of the payment record screen, reached from the me tab of a logged-in user and
 * fed by a GasServer started per test. The first test reads the first bound account's records,
 * expands one row and checks a recycled row. It then picks the second bound account from the popup
 * and expects its records. The second test clears the user's bindings and expects a dialog that
 * leads to the bind screen. The server's payments and bindings lists are changed before open so
 * the screen reads the changed data.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PaymentRecordTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first bound account's payments, a record opened to its detail, then another bound account picked. */
    @Test
    public void recordsOfTheBoundAccounts() throws Exception {
        // Gives the second seeded payment a status code the screen has no label for; the
        // empty-status check further down depends on it.
        server.payments.get(1).put("payRecordStatus", "4");
        Activity records = open();
        ListView list = records.findViewById(R.id.paymnet_record_lv);
        // Two rows means the first bound account's payments have arrived; a smaller count is still
        // loading.
        AppHost.runUntil("the records", () -> list.getAdapter().getCount() == 2);
        assertEquals("1001000001", ((TextView) records.findViewById(R.id.user_no_tv)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("20260801", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        assertEquals("已收费", ((TextView) row.findViewById(R.id.pay_status_tv)).getText().toString());
        row.findViewById(R.id.title_rl).performClick();
        // Rebinding the clicked row reads back its expanded state.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail_ll).getVisibility());
        assertEquals("112.0", ((TextView) row.findViewById(R.id.pay_money_tv)).getText().toString());
        // the second record's status code has no label: the recycled row keeps no earlier record's status
        row = list.getAdapter().getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.pay_status_tv)).getText().toString());

        records.findViewById(R.id.user_no_tv).performClick();
        // The account chooser is a PopupWindow, so it is found through the application's shadow
        // rather than the activity's views.
        ListView accounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.choice_lv);
        // Position 1 is the second bound account; the view may be null because only the list's
        // item listener receives it.
        accounts.performItemClick(null, 1, 1);
        // The second account has one payment, so a count of 1 shows that the list was reloaded for
        // it.
        AppHost.runUntil("the second account's records", () -> list.getAdapter().getCount() == 1);
        assertEquals("1001000002", ((TextView) records.findViewById(R.id.user_no_tv)).getText().toString());
    }

    /** A user with no bound account is asked to bind one, and the dialog opens the bind screen. */
    @Test
    public void noBoundAccountLeadsToBinding() throws Exception {
        // With the bindings emptied, the logged-in user has no bound account when the screen asks
        // for one.
        server.bindings.clear();
        Activity records = open();
        // The wait checks for the button too, so it cannot pass on a dialog that lacks it.
        AppHost.runUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_layout) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok_btn_layout).performClick();
        // getNextStartedActivity consumes the intent the dialog's button started.
        assertEquals(BindUserListActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    private Activity open() throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        AppHost.runUntil("the me tab", () -> main.findViewById(R.id.record_ll) != null);
        main.findViewById(R.id.record_ll).performClick();
        // The record entry starts a new activity, and follow returns it.
        return AppHost.follow(main);
    }
}
