package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import application.WzrqApplication;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.main.MainPageFM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FaultRepairTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        WzrqApplication.loginUser = null; // an earlier test's login stays in this static field
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logged in, the home tab, the given entry tapped: the screen it opens. */
    static Activity openFromHome(int entry) throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.login("13800000001", "123456");
        main.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MainPageFM);
        main.getSupportFragmentManager().findFragmentById(R.id.content_view).getView().findViewById(entry).performClick();
        return AppHost.follow(main);
    }

    static void pick(int option) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    @Test
    public void aRepairIsSentWithTheFaultTypeChosen() throws Exception {
        Activity repair = openFromHome(R.id.fault_repair_ll);
        assertEquals("人民路12号", ((EditText) repair.findViewById(R.id.address_et)).getText().toString());
        repair.findViewById(R.id.type_tv).performClick();
        pick(R.id.tv5);
        assertEquals("室内漏气", ((TextView) repair.findViewById(R.id.type_tv)).getText().toString());
        ((EditText) repair.findViewById(R.id.other_et)).setText("023-58221111");
        repair.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the repair sent", repair::isFinishing);

        assertEquals("报修成功!", ShadowToast.getTextOfLatestToast());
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
        assertFalse(repair.isFinishing());
        assertTrue(server.repairs.isEmpty());
    }
}
