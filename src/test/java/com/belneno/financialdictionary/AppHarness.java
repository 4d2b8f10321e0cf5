package com.belneno.financialdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.belneno.financialdictionary.application.Sync;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import termserver.TermServer;

/**
 * Starts each test's app against the stand-in web service on this machine, with helpers to run
 * the main looper and to seed the database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected SQLiteDatabase db;
    protected HttpServer server;

    /** The dictionary the stand-in serves; an empty one keeps the sync out of a test's data. */
    protected Path served() throws Exception {
        return Files.write(Files.createTempFile("terms", ".json"), "[\n]\n".getBytes());
    }

    @Before
    public void startApp() throws Exception {
        Sync.syncStatus = false;
        server = TermServer.start(0, served());
        System.setProperty("webservice.base_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/financial/api/term/");
        app = RuntimeEnvironment.getApplication();
        db = new DictionaryDbHelper(app).getWritableDatabase();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static Path sample() {
        return Paths.get("stubs/terms.json");
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.Prefs_name), 0);
    }

    protected int count(String table) {
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    /** Lets time pass on the main looper: delayed work such as the sync start runs. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs what is due on the main looper, with the web service's answers, until done holds. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Builds the activity the screen started last, as the system would. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    protected static boolean drawerOpen(Activity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerOpen(activity.findViewById(R.id.navigation_view));
    }

    /** Runs the drawer's slide, which moves only while the screen draws. */
    protected static void slide(Activity activity) {
        for (int i = 0; i < 60; i++) {
            pass(16);
            activity.findViewById(R.id.drawer).computeScroll();
        }
    }

    /** Opens the drawer by its toggle, as a user does. */
    protected static void openDrawer(Activity activity) {
        activity.findViewById(R.id.imgToggle).performClick();
        slide(activity);
        assertTrue(drawerOpen(activity));
    }

    /** A top-level term (parent 0) in the given ", "-separated categories, shown on day. */
    protected void addTerm(int id, String term, String meaning, String day, String categoryIds) {
        addRow(id, term, 0, meaning, day, categoryIds);
    }

    protected void addRow(int id, String term, int parent, String meaning, String day, String categoryIds) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("term", term);
        values.put("parent_term_id", parent);
        values.put("meaning", meaning);
        values.put("totd_date", day);
        values.put("update_on", "2026-01-05 10:00:00");
        values.put("categoryID", categoryIds);
        db.insert("TBTerm", null, values);
    }
}
