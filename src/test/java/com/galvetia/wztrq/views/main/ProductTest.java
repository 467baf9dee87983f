/*
 * Robolectric tests of the product list and product detail screens, reached from the home page's
 * product grid and fed by a GasServer started per test. The first test checks paging and reload by
 * pull gestures on PullToRefreshGridView, driven through AppHost.drag. The other two open a
 * product, check its fields and picture, and reserve it through a dialog. Server-side changes made
 * mid-test, such as a renamed or removed product, show what the screen fetches again. homeGrid and
 * openProduct bring any main activity to its home grid first.
 */
package com.galvetia.wztrq.views.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.login.LoginActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gasserver.GasServer;
import host.AppHost;
import widget.pulltorefresh.library.PullToRefreshGridView;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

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
    public void productsPageByPullingUpAndReloadByPullingDown() throws Exception {
        // Adds ten copies of the first product, with ids 91 to 910 and names ending 1 to 10, to
        // the three seeded products: 13 in all, so a first page of 10 and a second of 3.
        for (int i = 1; i <= 10; i++) {
            Map<String, String> product = new HashMap<>(server.products.get(0));
            product.put("id", "9" + i);
            product.put("name", "燃气灶" + i);
            server.products.add(product);
        }
        Activity main = AppHost.launch();
        // The product list link is tapped only after the home page has loaded.
        homeGrid(main);
        main.findViewById(R.id.product_more_tv).performClick();
        Activity products = AppHost.follow(main);
        PullToRefreshGridView pull = products.findViewById(R.id.pull_refresh_grid);
        GridView grid = pull.getRefreshableView();
        AppHost.runUntil("the first page", () -> grid.getCount() == 10);

        // Scrolling to the last item puts the grid at its bottom, where pulling up asks for the
        // next page.
        scrollTo(grid, grid.getCount() - 1);
        // A negative drag pulls up and loads the second page, 3 more products.
        AppHost.drag(pull, -400);
        AppHost.runUntil("the second page", () -> grid.getCount() == 13);
        // Row 12 is the last of the 13 products, the tenth copy added.
        assertEquals("燃气灶10", name(grid, 12));

        // Renaming on the server shows whether the reload fetches again or reuses cached rows.
        server.products.get(0).put("name", "新款热水器");
        scrollTo(grid, 0);
        AppHost.drag(pull, 400);
        // The count falling back to 10 shows that the reload replaced the list with the first page
        // instead of appending.
        AppHost.runUntil("the reload", () -> grid.getCount() == 10);
        assertEquals("新款热水器", name(grid, 0));

        grid.performItemClick(null, 1, 1);
        // Position 1 opens server.products.get(1).
        assertEquals(server.products.get(1).get("id"), shadowOf(products).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void productDetailShowsTheProductAndReservesIt() throws Exception {
        Map<String, String> product = server.products.get(1);
        Activity single = openProduct(AppHost.login("13800000001", "123456"), 1);
        TextView name = single.findViewById(R.id.product_name);
        AppHost.runUntil("the product", () -> name.getText().length() > 0);
        assertEquals(product.get("name"), name.getText().toString());
        assertEquals(product.get("price"), text(single, R.id.product_price));
        assertEquals(product.get("shapeSize"), text(single, R.id.product_shapesize));
        assertEquals(product.get("installSize"), text(single, R.id.product_installsize));
        assertEquals(product.get("introduction"), shadowOf((WebView) single.findViewById(R.id.product_introduce)).getLastLoadDataWithBaseURL().data);
        ImageView picture = single.findViewById(R.id.product_img);
        // The picture is set once ImageLoader has shown it through RoundedBitmapDisplayer.
        AppHost.runUntil("the picture", () -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The bitmap cached under the picture's full URL is decoded to 160 pixels wide.
        assertEquals(160, MemoryCacheUtils.findCachedBitmapsForImageUri(server.base() + product.get("pictureUrl"),
                ImageLoader.getInstance().getMemoryCache()).get(0).getWidth());

        // The reserve button opens a dialog filled with the product's name and the logged-in
        // user's name and phone.
        single.findViewById(R.id.regist_submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(product.get("name"), field(dialog, R.id.reservation_name_et).getText().toString());
        assertEquals("张明", field(dialog, R.id.user_name_et).getText().toString());
        assertEquals("13800000001", field(dialog, R.id.reservation_phone_et).getText().toString());
        field(dialog, R.id.reservation_note_et).setText("周末上门");
        dialog.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the reservation", () -> "预定成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reservation dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(1, server.productOrders.size());
        Map<String, String> order = server.productOrders.get(0);
        assertEquals(product.get("id"), order.get("productId"));
        // The order carries the logged-in user's id, not a typed value.
        assertEquals(server.users.get(0).get("userId"), order.get("userId"));
        assertEquals("13800000001", order.get("telephoneNum"));
        assertEquals("周末上门", order.get("remark"));
    }

    @Test
    public void reservingAsksForLoginAndAGoodPhoneAndShowsTheServersRefusals() throws Exception {
        Activity main = AppHost.launch();
        homeGrid(main);
        // The grid has already loaded, so it still offers the removed product, whose detail fetch
        // then fails.
        server.products.remove(2);
        Activity gone = openProduct(main, 2);
        AppHost.runUntil("the refusal", () -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the name field stays empty.
        assertEquals("", text(gone, R.id.product_name));

        Activity single = openProduct(main, 0);
        TextView name = single.findViewById(R.id.product_name);
        AppHost.runUntil("the product", () -> name.getText().length() > 0);
        single.findViewById(R.id.regist_submit_btn).performClick();
        // Reserving while logged out starts the login screen instead of opening the dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());

        Activity loggedIn = openProduct(AppHost.login("13800000001", "123456"), 0);
        TextView shown = loggedIn.findViewById(R.id.product_name);
        AppHost.runUntil("the product", () -> shown.getText().length() > 0);
        loggedIn.findViewById(R.id.regist_submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        field(dialog, R.id.reservation_phone_et).setText("");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, so the number is refused for its format rather than for being empty.
        field(dialog, R.id.reservation_phone_et).setText("1380000000");
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        // With the product gone from the server, the order is refused and none is stored.
        server.products.remove(0);
        field(dialog, R.id.reservation_phone_et).setText("13800000001");
        dialog.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil("the refusal", () -> "预定失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.productOrders.isEmpty());
    }

    /** The home page's product grid, once it shows the server's products (the home tab is tapped if another shows). */
    private static GridView homeGrid(Activity main) throws Exception {
        // After login another tab is showing, so the home tab is tapped first.
        if (main.findViewById(R.id.show_gv) == null) {
            main.findViewById(R.id.main_ll).performClick();
        }
        AppHost.runUntil("the home page", () -> main.findViewById(R.id.show_gv) != null
                && ((GridView) main.findViewById(R.id.show_gv)).getAdapter() != null);
        return main.findViewById(R.id.show_gv);
    }

    /** From a MainActivity: the product at that place of the home page's grid. */
    private static Activity openProduct(Activity main, int position) throws Exception {
        // The grid's position also serves as the item's id.
        homeGrid(main).performItemClick(null, position, 0);
        return AppHost.follow(main);
    }

    private static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.product_name)).getText().toString();
    }

    private static void scrollTo(GridView grid, int position) {
        grid.setSelection(position);
        // Idling the main looper for 100 ms lets the selection settle before a drag is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
