/*
 * Drives the app under Robolectric as a device and its backend would. startServer resets
 * WzrqApplication's static state and points the "server" preference at a new GasServer. launch and
 * follow build activities from the manifest's launcher intent or from the last intent an activity
 * started, and loginController chains them through the me tab and the login form. runUntil is how
 * time passes for the app, so every wait after a click or a start goes through it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import application.WzrqApplication;
import gasserver.GasServer;
import utils.HttpUtil.PreferencesUtil;

/** The host's part: the server replacement, the app's start, the main looper, the screen. */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the server replacement and points the app's "server" setting at it. The app's static
     * state outlives a test, as it would a process: it is set back to a fresh start's.
     */
    public static GasServer startServer() throws IOException {
        WzrqApplication.loginUser = null;
        WzrqApplication.screenBack = MainActivity.MAIN_LL;
        GasServer server = GasServer.start(0);
        PreferencesUtil.putStringContent("server", server.base());
        return server;
    }

    /** Points the app's "server" setting at a port nothing listens on, so its requests fail until it is set back. */
    public static void pointAtNoServer() throws IOException {
        // Binding port 0 gets a port the system just handed out. Closing it at once leaves nothing
        // listening there, so the app's connections are refused rather than reaching any server.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        PreferencesUtil.putStringContent("server", "http://127.0.0.1:" + closed.getLocalPort());
    }

    /** Starts the launcher activity the manifest names, as the system would. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the MAIN/LAUNCHER activity from the manifest; if none is declared the intent is
        // null and getComponent throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and laid out when it returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Builds the activity that {@code from} started last, as the system would start it. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue, so a second call from the same
        // activity sees the next intent or throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        Class<? extends Activity> started =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(started, next).setup().get();
    }

    /** From the app's start: the me tab, the login screen, typed in and sent; the MainActivity it opens. */
    public static Activity login(String userName, String password) throws Exception {
        return loginController(userName, password).get();
    }

    /** As login, keeping the MainActivity it opens under its controller. */
    public static ActivityController<MainActivity> loginController(String userName, String password) throws Exception {
        Activity main = launch();
        // With loginUser cleared by startServer, the me tab starts the login activity, as
        // StartTest checks.
        main.findViewById(R.id.my_ll).performClick();
        Activity login = follow(main);
        ((EditText) login.findViewById(R.id.name_et)).setText(userName);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.submit_btn).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call below still receives
        // it; the wait lasts until the login reply has started the next activity.
        runUntil("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Returned after setup but before get, so the caller owns the controller and can pause or
        // destroy the MainActivity.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until done says so, failing after 20 seconds. */
    public static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        // idle() does not move the wall clock, so the deadline uses System time; the sleep below
        // lets other threads answer between passes.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs everything already posted to the main looper, including callbacks that other
            // threads posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** A finger dragged down (dy > 0, from the view's top) or up (from its bottom) over the view, then lifted. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts 20 px inside the edge the finger moves away from: for a 400 px tall view and dy =
        // -300, it goes from y = 380 to y = 80.
        float x = view.getWidth() / 2f, y = dy > 0 ? 20 : view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // All four events share downTime t, so they form one gesture: a first step of dy/10, then
        // the full distance, 20 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
