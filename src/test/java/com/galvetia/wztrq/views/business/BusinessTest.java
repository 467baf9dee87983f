/*
 * Exercises the business screens reached from the app's start: the paged notice list and its
 * detail, the work-flow and charge-standard article lists and their details, an article gone from
 * the server, the about text, the advice form and the QR download picture. Each test gets its own
 * GasServer and may add to or clear its lists before acting. Screen texts are then compared with
 * those lists. more() launches the app, opens the business tab and waits until qr_code_ll exists.
 */
package com.galvetia.wztrq.views.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gasserver.GasServer;
import host.AppHost;
import utils.HttpUtil.PreferencesUtil;
import widget.pulltorefresh.library.PullToRefreshGridView;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    /**
     * Created fresh per test; its notices, articles, aboutUs and advices are both the data served
     * and the source of the expected values.
     */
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
    public void noticesArePagedAndATappedOneOpensItsDetail() throws Exception {
        // Appends ten copies of the first notice with new ids and numbered topics. With the
        // server's own notices this makes 12, so a first page of 10 leaves 2 for page two.
        for (int i = 1; i <= 10; i++) {
            Map<String, String> notice = new HashMap<>(server.notices.get(0));
            notice.put("id", "9" + i);
            notice.put("topic", "停气通知" + i);
            server.notices.add(notice);
        }
        Activity main = AppHost.launch();
        AppHost.runUntil("the home page", () -> main.findViewById(R.id.more_notice_ll) != null);
        main.findViewById(R.id.more_notice_ll).performClick();
        Activity notices = AppHost.follow(main);
        PullToRefreshGridView pull = notices.findViewById(R.id.pull_refresh_grid);
        GridView grid = pull.getRefreshableView();
        // The first page holds 10 items.
        AppHost.runUntil("the first page", () -> grid.getCount() == 10);
        // Scrolls to the last item and lets the looper run 100 ms, so the grid is at its end
        // before the pull-up drag.
        grid.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the second page fails once: the next pull-up asks for it again
        int toasts = ShadowToast.shownToastCount();
        AppHost.pointAtNoServer();
        AppHost.drag(pull, -400);
        AppHost.runUntil("the failed second page", () -> ShadowToast.shownToastCount() > toasts);
        PreferencesUtil.putStringContent("server", server.base());
        // After the failure the same page is asked for again: the count reaches 12, not more.
        AppHost.drag(pull, -400);
        AppHost.runUntil("the second page", () -> grid.getCount() == 12);
        // Position 11 is the last notice appended, the one numbered 10.
        View row = grid.getAdapter().getView(11, null, grid);
        assertEquals("停气通知10", ((TextView) row.findViewById(R.id.new_title_tv)).getText().toString());

        row.findViewById(R.id.onclick_ll).performClick();
        Activity detail = AppHost.follow(notices);
        TextView title = detail.findViewById(R.id.news_title_tv);
        // The detail title fills in only after the notice is fetched.
        AppHost.runUntil("the notice", () -> title.getText().length() > 0);
        assertEquals("停气通知10", title.getText().toString());
    }

    @Test
    public void workFlowAndChargeStandardListTheirArticlesAndOpenOne() throws Exception {
        Activity main = more();
        // rows and types are paired by index: each row's list screen must show the matching type
        // as its title.
        int[] rows = {R.id.work_flow_ll, R.id.charge_standard_ll};
        String[] types = {"办事流程", "收费标准"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Activity list = AppHost.follow(main);
            assertEquals(types[i], ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
            ListView listView = list.findViewById(R.id.listview);
            AppHost.runUntil("the articles", () -> listView.getAdapter() != null);
            List<String> titles = new ArrayList<>();
            List<Map<String, String>> articles = new ArrayList<>();
            // Keeps the server's articles of this type in server order. The list must show exactly
            // the first two of them.
            for (Map<String, String> article : server.articles) {
                if (article.get("typeName").equals(types[i])) {
                    articles.add(article);
                }
            }
            for (int j = 0; j < listView.getAdapter().getCount(); j++) {
                titles.add(((TextView) listView.getAdapter().getView(j, null, listView).findViewById(R.id.name_tv)).getText().toString());
            }
            assertEquals(List.of(articles.get(0).get("title"), articles.get(1).get("title")), titles);

            // Opens the second article; its title and HTML body are then compared with the
            // server's entry.
            listView.getAdapter().getView(1, null, listView).findViewById(R.id.onclick_ll).performClick();
            Activity detail = AppHost.follow(list);
            TextView title = detail.findViewById(R.id.information_title_tv);
            AppHost.runUntil("the article", () -> title.getText().length() > 0);
            assertEquals(articles.get(1).get("title"), title.getText().toString());
            // The WebView's last loadDataWithBaseURL data is the article content exactly as
            // served.
            assertEquals(articles.get(1).get("content"), shadowOf((WebView) detail.findViewById(R.id.information_webview)).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void anArticleTheServerNoLongerHasIsReportedAsSuch() throws Exception {
        Activity main = more();
        main.findViewById(R.id.work_flow_ll).performClick();
        Activity list = AppHost.follow(main);
        ListView listView = list.findViewById(R.id.listview);
        AppHost.runUntil("the articles", () -> listView.getAdapter() != null);
        // Cleared after the list has loaded, so opening an entry asks for an article the server no
        // longer has.
        server.articles.clear();
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.onclick_ll).performClick();
        Activity detail = AppHost.follow(list);
        AppHost.runUntil("the refusal", () -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        // On the failure toast the title is left empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.information_title_tv)).getText().toString());
    }

    @Test
    public void aboutUsShowsTheCompanysText() throws Exception {
        Activity main = more();
        main.findViewById(R.id.about_as_ll).performClick();
        Activity about = AppHost.follow(main);
        TextView title = about.findViewById(R.id.about_title_tv);
        AppHost.runUntil("the text", () -> title.getText().length() > 0);
        assertEquals(server.aboutUs.get("title"), title.getText().toString());
        // The body reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals(server.aboutUs.get("content"), shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void adviceIsStoredAndAnEmptyOneIsRefused() throws Exception {
        Activity main = more();
        main.findViewById(R.id.advice_message_ll).performClick();
        Activity advice = AppHost.follow(main);
        EditText message = advice.findViewById(R.id.message_et);
        // Whitespace only counts as empty: the toast appears and nothing reaches the server.
        message.setText("   ");
        advice.findViewById(R.id.sure_btn).performClick();
        assertEquals("留言为必填！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.advices.isEmpty());

        message.setText("希望增加周末营业时间");
        advice.findViewById(R.id.sure_btn).performClick();
        // The screen finishes only once the advice has been stored.
        AppHost.runUntil("the advice", advice::isFinishing);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加周末营业时间", server.advices.get(0).get("content"));
    }

    @Test
    public void qrDownloadShowsTheAppDownloadPicture() throws Exception {
        // The port is the text after the last ':' in the server's base URL.
        String port = server.base().substring(server.base().lastIndexOf(':') + 1);
        // Plain HTTP is sent through the local server as a proxy, so the picture's gas.example URL
        // is answered by GasServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        try {
            Activity main = more();
            main.findViewById(R.id.qr_code_ll).performClick();
            ImageView qr = AppHost.follow(main).findViewById(R.id.qr_img);
            // A RoundedDrawable shows the image went through the rounded displayer.
            AppHost.runUntil("the picture", () -> qr.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
            // The memory cache holds the downloaded bitmap under its URI; its width is 160.
            assertEquals(160, MemoryCacheUtils.findCachedBitmapsForImageUri("http://gas.example/app/app_downlond.png",
                    ImageLoader.getInstance().getMemoryCache()).get(0).getWidth());
        } finally {
            // Cleared in finally, so later tests do not go through the proxy even if this one
            // fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The app's start, then the business tab. */
    private static Activity more() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.bussines_ll).performClick();
        // The business tab's rows exist only once it is shown, so qr_code_ll signals it is ready.
        AppHost.runUntil("the business tab", () -> main.findViewById(R.id.qr_code_ll) != null);
        return main;
    }
}
