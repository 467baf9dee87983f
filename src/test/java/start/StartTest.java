/*
 * Exercises the app's first screen against GasServer. The home page must mirror the server's news,
 * notices and products, and the bottom tabs must swap the fragment in content_view. The me tab
 * must open the login screen, and back must ask before exiting. A second test runs a
 * WzrqApplication subclass that is refused phone-state access and checks that the screen measures
 * are still filled in.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.business.MoreFM;
import com.galvetia.wztrq.views.login.LoginActivity;
import com.galvetia.wztrq.views.main.MainPageFM;
import com.galvetia.wztrq.views.news.NewsFM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import application.WzrqApplication;
import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void homePageShowsTheServersDataTabsSwitchAndBackAsksToExit() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.launch();
        ListView news = main.findViewById(R.id.news_lv);
        // A null adapter and an empty one both count as not loaded yet.
        AppHost.runUntil("the recommended news", () -> news.getAdapter() != null && news.getAdapter().getCount() > 0);

        assertEquals(server.news.get(0).get("topic"), ((TextView) main.findViewById(R.id.banner_name_tv)).getText().toString());
        // The rolling notice shows one topic at a time, and which one it shows depends on timing,
        // so any of the server's notices is accepted.
        String notice = AppHost.texts(main.findViewById(R.id.textview_auto_roll)).get(0);
        assertTrue(server.notices.stream().anyMatch(item -> notice.equals(item.get("topic"))));
        // Only news flagged recommend = "1" is listed: for example, 2 flagged items out of 5 on
        // the server must give 2 rows.
        assertEquals(server.news.stream().filter(item -> "1".equals(item.get("recommend"))).count(), news.getAdapter().getCount());
        assertEquals(server.products.size(), ((GridView) main.findViewById(R.id.show_gv)).getAdapter().getCount());

        main.findViewById(R.id.news_ll).performClick();
        // Fragment transactions commit through the main looper, so the swap shows only after
        // runUntil has idled it.
        AppHost.runUntil("the news tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof NewsFM);
        // Three radio buttons means the categories reply has arrived; clicking the third then
        // picks a category other than the first.
        AppHost.runUntil("the categories", () -> ((RadioGroup) main.findViewById(R.id.radio_group_dynamic)).getChildCount() == 3);
        ((RadioGroup) main.findViewById(R.id.radio_group_dynamic)).getChildAt(2).performClick();
        main.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MainPageFM);
        main.findViewById(R.id.news_ll).performClick();
        // Returning to the news tab shows a wait dialog. The condition waits both for the fragment
        // and for the latest dialog to be dismissed.
        AppHost.runUntil("the news tab again and its wait dialog gone", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof NewsFM
                && !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.bussines_ll).performClick();
        AppHost.runUntil("the business tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MoreFM);
        main.findViewById(R.id.my_ll).performClick();
        // Only the started intent is checked; the login activity is never built, so main still
        // receives the back key below.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Down and up are both sent, as a real key press is; the assertions require a dialog to
        // show while the activity is not finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
        assertEquals("您确定要退出吗？", ((TextView) exit.findViewById(R.id.dialog_content_tv)).getText().toString());
    }

    @Test
    @Config(application = NoPhoneStateApplication.class)
    public void aRefusedPhoneIdentifierKeepsTheScreensMeasures() {
        // This must equal the display width Robolectric reports, showing the app measured the
        // screen even though the phone identifier was refused.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, WzrqApplication.deviceWidth);
        assertTrue(WzrqApplication.deviceHeight > 0 && WzrqApplication.statusBarHeight > 0);
    }

    /** The app on a device that refuses it the phone identifier, as Android 10 and later do. */
    public static class NoPhoneStateApplication extends WzrqApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so the refusal is already in place while the app's own
            // startup runs.
            shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
            super.onCreate();
        }
    }
}
