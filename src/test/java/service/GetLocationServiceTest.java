/*
 * Checks the service that fills the local province, city and district tables. The application's
 * start queues its intent, and the test runs it through a Robolectric service controller until it
 * stops itself. It then reads counts and joins from the province_data database and the
 * initProvinceIsOk preference. Last, it checks that a second application start queues no service.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gasserver.GasServer;
import host.AppHost;
import utils.DBHelper;
import utils.HttpUtil.PreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class GetLocationServiceTest {

    private GasServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads column 0 of the first row; a query with no rows leaves the cursor before the first
     * row, so getString throws and fails the test.
     */
    private static String one(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** The app's start sends the service; run as the host would, it writes the asset's data, and the next start sends none. */
    @Test
    public void startedByTheAppItWritesTheProvincesCitiesAndDistrictsOfTheAssetOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The runner has already created the application; Robolectric records its startService
        // call instead of running the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetLocationService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        GetLocationService service = Robolectric.buildService(GetLocationService.class, started).create().startCommand(0, 1).get();
        // The asserts below rely on the service having stopped itself, which ends the wait; a
        // service that never stops fails after 20 seconds.
        AppHost.runUntil("the data written", () -> shadowOf(service).isStoppedBySelf());

        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "province_data").getReadableDatabase();
        assertEquals("6", one(db, "select count(*) from province"));
        assertEquals("7", one(db, "select count(*) from city"));
        assertEquals("13", one(db, "select count(*) from district"));
        // a province of the first four is its own only city
        assertEquals("重庆市", one(db, "select c.name from district d join city c on d.cid = c.cid where d.name = ?", "渝中区"));
        assertEquals("四川省/成都市/510104", one(db, "select p.name || '/' || c.name || '/' || d.id from district d"
                + " join city c on d.cid = c.cid join province p on c.pid = p.pid where d.name = ?", "锦江区"));
        assertEquals("true", PreferencesUtil.getStringByKey("initProvinceIsOk"));
        db.close();

        // The preference and database written above stay, as they would across a process restart.
        app.onCreate(); // the app started again
        assertNull(shadowOf(app).getNextStartedService());
    }
}
