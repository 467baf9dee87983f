/*
 * Robolectric tests of the main activity's home page and tiles against a GasServer started per
 * test. The first test clicks the banner, a news row, the notice ticker and a product, matching
 * each opened item to the server's data by topic or id. It then adds banner items and switches to
 * the news tab and back, expecting the reloaded banner to show a new one. The second test taps
 * every tile logged out, expecting the gated ones to open the login screen, then again after
 * login. assertShows checks a NewsDetailActivity against one server item.
 */
package com.galvetia.wztrq.views.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.business.BindUserListActivity;
import com.galvetia.wztrq.views.business.FaultRepairActivity;
import com.galvetia.wztrq.views.business.NetworkQueryActivity;
import com.galvetia.wztrq.views.business.NoticeListActivity;
import com.galvetia.wztrq.views.business.OnlinePaymentActivity;
import com.galvetia.wztrq.views.business.PaymentRecordActivity;
import com.galvetia.wztrq.views.business.UnsealedInstallationActivity;
import com.galvetia.wztrq.views.business.SelfReadingActivity;
import com.galvetia.wztrq.views.login.LoginActivity;
import com.galvetia.wztrq.views.news.NewsDetailActivity;
import com.galvetia.wztrq.views.news.NewsFM;
import com.galvetia.wztrq.views.personcenter.ComplaintsSuggestionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gasserver.GasServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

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
    public void bannerNoticeNewsAndProductOpenTheirItem() throws Exception {
        Activity main = AppHost.launch();
        ListView news = main.findViewById(R.id.news_lv);
        // The news list gets its adapter once the home page's data has loaded, so the banner and
        // ticker are read after this.
        AppHost.runUntil("the home page", () -> news.getAdapter() != null);

        // The banner's shown name is read first, so the opened item is matched to it by topic.
        String banner = ((TextView) main.findViewById(R.id.banner_name_tv)).getText().toString();
        ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        assertShows(AppHost.follow(main), item(server.news, banner));

        // Position 1 opens server.news.get(1), so the list keeps the server's news order.
        news.performItemClick(null, 1, 1);
        assertShows(AppHost.follow(main), server.news.get(1));

        ViewGroup ticker = main.findViewById(R.id.textview_auto_roll);
        // The ticker gets its click listener only once the notices are loaded.
        AppHost.runUntil("the notice ticker", ticker::hasOnClickListeners);
        // The ticker's first text is the topic of the notice it opens.
        String topic = AppHost.texts(ticker).get(0);
        ticker.performClick();
        assertShows(AppHost.follow(main), item(server.notices, topic));

        ((GridView) main.findViewById(R.id.show_gv)).performItemClick(null, 2, 2);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(server.products.get(2).get("id"), product.getStringExtra("id"));

        // Puts four copies of the first news item at the front, with ids 81 to 84 and a new topic
        // prefix. Leaving the home page and coming back makes it load again and show one of them
        // in the banner.
        for (int i = 1; i <= 4; i++) {
            Map<String, String> item = new HashMap<>(server.news.get(0));
            item.put("id", "8" + i);
            item.put("topic", "新横幅" + i);
            server.news.add(0, item);
        }
        main.findViewById(R.id.news_ll).performClick();
        // The news tab is ready once its radio group has one button per news type on the server.
        AppHost.runUntil("the news tab", () -> main.findViewById(R.id.radio_group_dynamic) != null
                && ((ViewGroup) main.findViewById(R.id.radio_group_dynamic)).getChildCount() == server.newsTypes.size());
        main.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home page again", () -> main.findViewById(R.id.news_lv) != null
                && ((ListView) main.findViewById(R.id.news_lv)).getAdapter() != null);
        String shown = ((TextView) main.findViewById(R.id.banner_name_tv)).getText().toString();
        assertTrue(shown, shown.startsWith("新横幅"));
        ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        assertShows(AppHost.follow(main), item(server.news, shown));
    }

    @Test
    public void tilesOpenTheirScreensLoginFirstWhereAskedAndMoreShowsTheNewsTab() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.launch();
        assertOpens(main, R.id.more_notice_ll, NoticeListActivity.class);
        assertOpens(main, R.id.network_query_ll, NetworkQueryActivity.class);
        assertOpens(main, R.id.self_reading_ll, SelfReadingActivity.class);
        assertOpens(main, R.id.product_more_tv, ProductActivity.class);
        // The online payment tile passes status "1" to its screen.
        assertEquals("1", assertOpens(main, R.id.online_payment_tv, OnlinePaymentActivity.class).getStringExtra("status"));
        // Gated tiles and their screens are paired by index; logged out, each tile opens the login
        // screen instead.
        int[] gated = {R.id.fault_repair_ll, R.id.binduser_ll, R.id.payment_record_ll, R.id.reservation_security_ll,
                R.id.unsealed_installation_ll};
        Class<?>[] screens = {FaultRepairActivity.class, BindUserListActivity.class, PaymentRecordActivity.class,
                ComplaintsSuggestionsActivity.class, UnsealedInstallationActivity.class};
        for (int tile : gated) {
            assertOpens(main, tile, LoginActivity.class);
        }
        main.findViewById(R.id.more_tv).performClick();
        // The more link swaps NewsFM into content_view rather than starting an activity.
        AppHost.runUntil("the news tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof NewsFM);

        // login returns a new main activity on the me tab, so the home tab is tapped before the
        // tiles are tried again.
        Activity loggedIn = AppHost.login("13800000001", "123456");
        loggedIn.findViewById(R.id.main_ll).performClick();
        AppHost.runUntil("the home tab", () -> loggedIn.findViewById(R.id.fault_repair_ll) != null);
        for (int i = 0; i < gated.length; i++) {
            assertOpens(loggedIn, gated[i], screens[i]);
        }
    }

    private static Intent assertOpens(Activity main, int tile, Class<?> screen) {
        main.findViewById(tile).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only the intent from this
        // tile.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Map<String, String> item(List<Map<String, String>> items, String topic) {
        // The first item with that topic; get throws if none matches, which fails the test.
        return items.stream().filter(item -> item.get("topic").equals(topic)).findFirst().get();
    }

    /** NewsDetailActivity shows the item's title, date, source and text, the text in the news page template. */
    private static void assertShows(Activity detail, Map<String, String> item) throws Exception {
        TextView title = detail.findViewById(R.id.news_title_tv);
        AppHost.runUntil("the news detail", () -> title.getText().length() > 0);
        assertEquals(item.get("topic"), title.getText().toString());
        assertEquals(item.get("newsDate"), ((TextView) detail.findViewById(R.id.news_time_tv)).getText().toString());
        // The source line carries its prefix only when the item has an xxly value, and is empty
        // otherwise.
        String source = item.get("xxly") == null ? "" : "来源：" + item.get("xxly");
        assertEquals(source, ((TextView) detail.findViewById(R.id.news_xxly_tv)).getText().toString());
        String page = shadowOf((WebView) detail.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL().data;
        // The page must carry the template's font size, with the item's content alone between the
        // body tags on their own lines.
        assertTrue(page, page.contains("font-size: 16px;") && page.contains("<body>\n" + item.get("content") + "\n</body>"));
    }
}
