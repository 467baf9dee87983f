/*
 * Asserts nothing: it only waits, prints and saves. Native graphics mode is what lets the
 * screenshot hold drawn pixels.
 */
package start;

import android.app.Activity;
import android.widget.ListView;

import com.galvetia.wztrq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import gasserver.GasServer;
import host.AppHost;

/**
 * The app's start on this machine: the server replacement, then the launcher activity as the
 * system starts it, until the home page shows the server's data. Prints the screen's texts and
 * saves target/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        GasServer server = AppHost.startServer();
        System.out.println("server replacement: " + server.base());
        Activity main = AppHost.launch();
        AppHost.runUntil("the home page's news", () -> {
            ListView news = main.findViewById(R.id.news_lv);
            return news != null && news.getAdapter() != null && news.getAdapter().getCount() > 0;
        });
        // Pictures can arrive after the list fills. The fixed second gives their threads time, and
        // the runUntil below then idles the looper once so their callbacks apply.
        Thread.sleep(1000);
        // A condition that is true at once means exactly one looper pass.
        AppHost.runUntil("the pictures", () -> true);
        for (String text : AppHost.texts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        AppHost.screenshot(main, new File("target/start.png"));
        System.out.println("screenshot: target/start.png");
        server.stop();
    }
}
