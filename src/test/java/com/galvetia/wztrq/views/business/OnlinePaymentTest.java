/*
 * Drives the online payment screen through Alipay, WeChat and the user-number checks. It verifies
 * the toasts, the orders GasServer recorded and the records screen started after a successful
 * payment. The tests set the PayTask and WXAPIFactory answers with setAnswerPaid and read what was
 * sent through them; tearDown resets both after stopping the server. open() logs in, opens payment
 * from the me tab and waits until the owner's name has loaded.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentTest {

    /**
     * Created fresh per test; its bills supply the amount owed and its orders record each payment
     * request.
     */
    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both are reset so that an answer set to paid does not carry into the next test.
        PayTask.reset();
        WXAPIFactory.reset();
    }

    /** The first bound account's arrears and owner; Alipay answers unpaid, then (made to) paid, which opens the records. */
    @Test
    public void payTheFirstBoundAccountsBillsWithAlipay() throws Exception {
        Activity pay = open();
        assertEquals("1001000001", text(pay, R.id.user_no_tv));
        // 218.8 is the total for the two bills whose feeIds the order joins with a comma.
        assertEquals("218.8", text(pay, R.id.all_money_et));
        assertEquals("人民路12号3单元501", text(pay, R.id.adress_et));

        pay.findViewById(R.id.prompt_payment_btn).performClick();
        // The first press gets the default unpaid answer.
        AppHost.runUntil("the unpaid answer", () -> "缴费失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> order = server.orders.get(0);
        assertEquals(server.bills.get(0).get("feeId") + "," + server.bills.get(1).get("feeId"), order.get("feeIds"));
        assertEquals("218.8", order.get("payMoney"));
        // The Alipay path sends payType 3; the WeChat path sends 2.
        assertEquals("3", order.get("payType"));
        // The order string passed to PayTask contains the server's order number.
        assertTrue(PayTask.getLastOrderInfo().contains(order.get("orderNo")));

        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.prompt_payment_btn).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        AppHost.runUntil("the records", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("缴费成功", ShadowToast.getTextOfLatestToast());
        Intent records = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("1001000001", records.getStringExtra("userno"));
    }

    /** WeChat gets the server's prepay order and answers through the app's result screen: cancelled, then (made to) paid. */
    @Test
    public void payWithWeChat() throws Exception {
        Activity pay = open();
        // Selects WeChat before paying.
        pay.findViewById(R.id.wxzf_rl).performClick();
        pay.findViewById(R.id.prompt_payment_btn).performClick();
        AppHost.runUntil("the WeChat request", () -> WXAPIFactory.getSentRequests().size() == 1);
        // The prepay id sent to WeChat is "wx" followed by the server's order number.
        assertEquals("wx" + server.orders.get(0).get("orderNo"), WXAPIFactory.getSentRequests().get(0).prepayId);
        assertEquals("2", server.orders.get(0).get("payType"));
        // The answer arrives through WXPayEntryActivity. It shows the result toast and finishes.
        Activity answer = AppHost.follow(pay);
        assertEquals(WXPayEntryActivity.class, answer.getClass());
        AppHost.runUntil("the unpaid answer", () -> "缴费失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(answer.isFinishing());

        WXAPIFactory.setAnswerPaid(true);
        pay.findViewById(R.id.prompt_payment_btn).performClick();
        AppHost.runUntil("the second WeChat request", () -> WXAPIFactory.getSentRequests().size() == 2);
        // The second answer screen has to be started for the paid toast to appear.
        AppHost.follow(pay);
        AppHost.runUntil("the paid answer", () -> "缴费成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the home page without a login: no number; a typed account with nothing owed; an unknown number. */
    @Test
    public void noNumberNothingOwedAndUnknownNumber() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home page", () -> main.findViewById(R.id.online_payment_tv) != null);
        main.findViewById(R.id.online_payment_tv).performClick();
        // Built from the started intent, so the test holds the controller and can drive the screen
        // to destroy at the end.
        ActivityController<OnlinePaymentActivity> screen =
                Robolectric.buildActivity(OnlinePaymentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity pay = screen.get();
        pay.findViewById(R.id.prompt_payment_btn).performClick();
        // With no number there is a toast and no request.
        assertEquals("请填写用户号", ShadowToast.getTextOfLatestToast());

        // An account with nothing owed: the lookup fills in the owner and warns, and paying is
        // then refused.
        type(pay, "1001000002");
        AppHost.runUntil("the owner", () -> text(pay, R.id.user_name_et).equals("张明"));
        assertEquals("该用户号当前无欠费", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.prompt_payment_btn).performClick();
        assertEquals("当前账户未欠费", ShadowToast.getTextOfLatestToast());

        type(pay, "9999999999");
        AppHost.runUntil("the server's message", () -> "用户号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the order keeps nothing of the account looked up before
        pay.findViewById(R.id.prompt_payment_btn).performClick();
        AppHost.runUntil("the refused order", () -> "请输入用户号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders.isEmpty());

        pay.findViewById(R.id.back_btn).performClick();
        screen.pause().stop().destroy();
        // Once the screen is destroyed, no receiver for the "com.galvetia.wztrq" action may remain
        // registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.galvetia.wztrq")).isEmpty());
    }

    private Activity open() throws Exception {
        Activity main = AppHost.login("13800000001", "123456");
        AppHost.runUntil("the me tab", () -> main.findViewById(R.id.online_ll) != null);
        main.findViewById(R.id.online_ll).performClick();
        Activity pay = AppHost.follow(main);
        AppHost.runUntil("the owner", () -> text(pay, R.id.user_name_et).equals("张明"));
        return pay;
    }

    private static void type(Activity pay, String userNo) {
        // Opens the user-number dialog, types the number and submits it; the lookup that follows
        // answers later.
        pay.findViewById(R.id.input_userno_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.user_no_et)).setText(userNo);
        ask.findViewById(R.id.submit_btn).performClick();
    }

    private static String text(Activity activity, int id) {
        // Returns the text of the TextView with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
