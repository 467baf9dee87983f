/*
 * Robolectric tests that walk from login through the online payment screen to its bill-detail
 * screen, against a GasServer started fresh for each test. The server's seeded accounts and bills
 * decide the rows and messages the detail screen must show. Both tests go through open, which logs
 * in, taps the me tab's online payment entry and waits for the default account to load. It can
 * then switch accounts through the number dialog before tapping the detail link. AppHost.runUntil
 * polls until the asynchronous server answers reach the views.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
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
public class PaymentDetailTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test gives every test the same seeded data, whatever an earlier test
        // changed.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's server start again.
        server.stop();
    }

    /** Online payment's detail link lists the account's unpaid bills; one opens to its readings. */
    @Test
    public void unpaidBillsOfTheAccount() throws Exception {
        // Null keeps the account the payment screen loaded by itself, which has two unpaid bills
        // in the seeded data.
        Activity detail = open(null);
        ListView list = detail.findViewById(R.id.detail_lv);
        // The adapter stays null until the bills arrive, so polling for it waits for the server's
        // answer.
        AppHost.runUntil("the bills", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("202610", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        assertEquals("116.4", ((TextView) row.findViewById(R.id.money_tv)).getText().toString());
        // The title click toggles the row open, and calling getView again with the same row makes
        // the adapter rebind it in its expanded state before the checks below read it.
        row.findViewById(R.id.title_rl).performClick();
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail_ll).getVisibility());
        assertEquals("1236", ((TextView) row.findViewById(R.id.bcbd_tv)).getText().toString());
    }

    /** An account with nothing owed gets the server's word for it. */
    @Test
    public void nothingOwedIsSaid() throws Exception {
        Activity detail = open("1001000002");
        // Both conditions must hold at once: the toast alone would pass even if a bill list had
        // also been set.
        AppHost.runUntil("the message", () -> "该用户号当前无欠费".equals(ShadowToast.getTextOfLatestToast())
                && ((ListView) detail.findViewById(R.id.detail_lv)).getAdapter() == null);
    }

    /** Online payment from the me tab, with the typed number if one is given, then its detail link. */
    private Activity open(String typed) throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        AppHost.runUntil("the me tab", () -> main.findViewById(R.id.online_ll) != null);
        main.findViewById(R.id.online_ll).performClick();
        Activity pay = AppHost.follow(main);
        TextView owner = pay.findViewById(R.id.user_name_et);
        // The owner's name appears only once the default account has loaded, so typing waits for
        // it and is not overwritten by that load.
        AppHost.runUntil("the owner", () -> owner.getText().length() > 0);
        if (typed != null) {
            pay.findViewById(R.id.input_userno_tv).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.user_no_et)).setText(typed);
            ask.findViewById(R.id.submit_btn).performClick();
            TextView number = pay.findViewById(R.id.no_et);
            AppHost.runUntil("the typed account", () -> number.getText().toString().equals(typed));
            // Clears the toasts left by switching accounts, so a toast check on the detail screen
            // sees only what that screen showed.
            ShadowToast.reset();
        }
        pay.findViewById(R.id.detail_tv).performClick();
        // The detail link starts a new activity, and follow returns it, started.
        return AppHost.follow(pay);
    }
}
