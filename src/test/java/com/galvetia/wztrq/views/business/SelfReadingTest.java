/*
 * Robolectric tests of the self-reading screen, opened from the home page's tile and fed by a
 * GasServer started per test. open logs in, switches to the home tab, taps the tile and waits for
 * the first bound account's meter. The tests then pick the second account from the popup chooser
 * and type a reading. The outcome is checked against the server's meters and readings lists.
 * Changes to the server's data must be made before open, because the screen reads the accounts and
 * meters as it loads.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SelfReadingTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home page's tile: the first bound account's meter, then the second account's, its reading sent. */
    @Test
    public void homeTileOpensSelfReadingAndTheNewReadingIsStored() throws Exception {
        Activity reading = open();
        // The first account's last reading from the seeded meters, shown once open has waited for
        // its meter.
        assertEquals("1268", ((TextView) reading.findViewById(R.id.last_reading_et)).getText().toString());

        reading.findViewById(R.id.choice_ueseno_ll).performClick();
        ListView accounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.choice_lv);
        // Position 1 of the chooser is the second bound account, which has meter M2019002 and last
        // reading 856.
        accounts.performItemClick(null, 1, 1);
        TextView meter = reading.findViewById(R.id.table_no_tv);
        // The meter number is set from the server's answer for the new account, so waiting on it
        // also waits for the last reading checked next.
        AppHost.runUntil("the second account's meter", () -> meter.getText().toString().equals("M2019002"));
        assertEquals("1001000002", ((TextView) reading.findViewById(R.id.user_no_tv)).getText().toString());
        assertEquals("856", ((TextView) reading.findViewById(R.id.last_reading_et)).getText().toString());

        ((EditText) reading.findViewById(R.id.current_reading_et)).setText("880");
        reading.findViewById(R.id.submit_btn).performClick();
        // The screen finishes after a successful answer, so isFinishing marks the end of the round
        // trip.
        AppHost.runUntil("the reading sent", reading::isFinishing);
        assertEquals("抄表成功!", ShadowToast.getTextOfLatestToast());
        // Traced on the seeded data: the second meter's reading becomes the typed 880, and the
        // stored reading keeps 856 as its last value.
        assertEquals("880", server.meters.get(1).get("meterReading"));
        assertEquals("856", server.readings.get(0).get("meterLastReading"));
    }

    /** An account with no meter shows none, and its reading is refused with the server's message. */
    @Test
    public void anAccountWithoutAMeterShowsNoneAndItsReadingIsRefused() throws Exception {
        // Removes the second account's meter from the server, so choosing that account finds none.
        server.meters.removeIf(m -> m.get("userNo").equals("1001000002"));
        Activity reading = open();
        reading.findViewById(R.id.choice_ueseno_ll).performClick();
        ListView accounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.choice_lv);
        accounts.performItemClick(null, 1, 1);
        TextView meter = reading.findViewById(R.id.table_no_tv);
        // An empty meter number means the first account's meter was cleared rather than kept.
        AppHost.runUntil("no meter", () -> meter.getText().length() == 0);
        assertEquals("", ((TextView) reading.findViewById(R.id.last_reading_et)).getText().toString());

        ((EditText) reading.findViewById(R.id.current_reading_et)).setText("880");
        reading.findViewById(R.id.submit_btn).performClick();
        // The same refusal toast follows whenever the submit goes without a meter.
        AppHost.runUntil("the refusal", () -> "请选择表号".equals(ShadowToast.getTextOfLatestToast()));
        // An empty readings list shows that the refused reading was not stored.
        assertTrue(server.readings.isEmpty());
    }

    /** With no account bound, the reading goes without a meter and the server's own message shows; nothing is stored. */
    @Test
    public void noAccountIsRefusedWithTheServersMessage() throws Exception {
        // Launching without login leaves no bound account for the tile's screen to load.
        Activity main = AppHost.launch();
        AppHost.runUntil("the home page", () -> main.findViewById(R.id.self_reading_ll) != null);
        main.findViewById(R.id.self_reading_ll).performClick();
        Activity unbound = AppHost.follow(main);
        ((EditText) unbound.findViewById(R.id.current_reading_et)).setText("880");
        unbound.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the refusal", () -> "请选择表号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.readings.isEmpty());
    }

    private Activity open() throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        // Login leaves the me tab showing, so the home tab is tapped to reach the tile.
        main.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home page", () -> main.findViewById(R.id.self_reading_ll) != null);
        main.findViewById(R.id.self_reading_ll).performClick();
        Activity reading = AppHost.follow(main);
        TextView meter = reading.findViewById(R.id.table_no_tv);
        // The first bound account's meter marks the screen as loaded for that account.
        AppHost.runUntil("the first account's meter", () -> meter.getText().toString().equals("M2019001"));
        return reading;
    }
}
