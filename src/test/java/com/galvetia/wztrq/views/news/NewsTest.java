/*
 * Drives the news tab against a local GasServer that is started fresh for each test, and checks
 * the screens against the server's news and category lists. The test seeds ten extra items and
 * opens the tab. It checks that there is one tab per category, pages through the first category
 * with a pull, and switches to the second category by its tab. There it opens one item, then
 * another that was removed from the server after it was listed. The two topics helpers put the
 * server list and a grid's adapter into the same shape, topics in order, so the two compare
 * directly.
 */
package com.galvetia.wztrq.views.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvetia.wztrq.R;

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
import model.IndexinfoModel;
import widget.pulltorefresh.library.PullToRefreshGridView;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Started in setUp and stopped in tearDown, so every test begins from the server's own seeded
     * data.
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
    public void newsTabHasATabPerCategoryListingItsNewsPagedAndOpensAnItem() throws Exception {
        // Each copy keeps item 0's category and gets its own id and topic. The later checks, ten
        // rows on the first page and twelve after the pull, show that this category then holds
        // twelve entries.
        for (int i = 1; i <= 10; i++) {
            Map<String, String> item = new HashMap<>(server.news.get(0));
            item.put("id", "9" + i);
            item.put("topic", "管网改造进展" + i);
            server.news.add(item);
        }
        Activity main = AppHost.launch();
        main.findViewById(R.id.news_ll).performClick();
        // The tab is ready when it shows three category buttons, one per server news type. Their
        // texts must match the server's type names in order.
        AppHost.runUntil("the categories", () -> main.findViewById(R.id.radio_group_dynamic) != null
                && ((RadioGroup) main.findViewById(R.id.radio_group_dynamic)).getChildCount() == 3);
        RadioGroup tabs = main.findViewById(R.id.radio_group_dynamic);
        ViewPager pager = main.findViewById(R.id.community_viewpager);
        List<String> names = new ArrayList<>();
        server.newsTypes.forEach(type -> names.add(type.get("typeName")));
        assertEquals(names, AppHost.texts(tabs));

        PullToRefreshGridView first = page(pager, 0);
        GridView grid = first.getRefreshableView();
        AppHost.runUntil("the first page", () -> grid.getCount() == 10);
        assertEquals(topics("燃气新闻").subList(0, 10), topics(grid));
        // Selecting the last row of the first page and idling the looper leaves the grid at its
        // bottom. A negative drag there loads the next page, which holds two rows.
        grid.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.drag(first, -400);
        AppHost.runUntil("the second page", () -> grid.getCount() == 12);
        assertEquals(topics("燃气新闻"), topics(grid));

        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        GridView second = page(pager, 1).getRefreshableView();
        AppHost.runUntil("the second category", () -> second.getCount() == 2);
        assertEquals(topics("安全用气"), topics(second));
        // Position 1 opens the second listed item, whose title must equal that category's second
        // topic.
        second.performItemClick(null, 1, 1);
        Activity detail = AppHost.follow(main);
        TextView title = detail.findViewById(R.id.news_title_tv);
        AppHost.runUntil("the news", () -> title.getText().length() > 0);
        assertEquals(topics("安全用气").get(1), title.getText().toString());

        // The grid still lists the removed item, so tapping it asks for an item the server no
        // longer has. The detail screen then shows the failure toast and an empty title.
        server.news.removeIf(item -> item.get("topic").equals(topics(second).get(0)));
        second.performItemClick(null, 0, 0);
        Activity gone = AppHost.follow(main);
        AppHost.runUntil("the refusal", () -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) gone.findViewById(R.id.news_title_tv)).getText().toString());
    }

    /**
     * Waits until the pager holds a child at that index before looking up the pull-to-refresh grid
     * inside it.
     */
    private PullToRefreshGridView page(ViewPager pager, int position) throws Exception {
        AppHost.runUntil("the page", () -> pager.getChildCount() > position);
        return ((ViewGroup) pager.getChildAt(position)).findViewById(R.id.pull_refresh_grid);
    }

    /**
     * A category's topics in server list order, which is the order its grid is expected to show.
     */
    private List<String> topics(String typeName) {
        List<String> out = new ArrayList<>();
        server.news.stream().filter(item -> item.get("typeName").equals(typeName)).forEach(item -> out.add(item.get("topic")));
        return out;
    }

    private static List<String> topics(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            out.add(((IndexinfoModel) grid.getAdapter().getItem(i)).topic);
        }
        return out;
    }
}
