/*
 * Tests the launch, the first download and the later syncs against a local HTTP server whose
 * answers a test can delay or fail once. Each test launches SplashScreenActivity from the launcher
 * intent. It then moves the main looper forward and waits until flags or counts change. Results
 * are read from TBTerm, TBCategory, the preference flags my_first_time and isDbComplete,
 * Sync.syncStatus, and the dialogs and toasts shown. The served field chooses the terms file the
 * server returns, and hold and failOnce put one-shot handlers in front of the server's paths.
 */
package com.belneno.financialdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.belneno.financialdictionary.activity.HomeActivity;
import com.belneno.financialdictionary.activity.SplashScreenActivity;
import com.belneno.financialdictionary.application.Sync;
import com.belneno.webservicehelper.retrofit.WebServiceRetrofitHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StartAndSyncTest extends AppHarness {
    /**
     * Starts as the sample file; a test may point it at another file and then restart the server
     * and app so the new content is served.
     */
    private Path served = sample();

    @Override
    protected Path served() {
        return served;
    }

    private SplashScreenActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the manifest makes the splash screen the launcher activity.
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    @Test
    public void launchDownloadsTheFirstTermsThenOpensHomeOnceAndLaterLaunchesOpenItAt3s() throws Exception {
        SplashScreenActivity splash = launch();
        // my_first_time turns false once the first batch is stored: ten terms and five categories.
        waitUntil(() -> !prefs().getBoolean("my_first_time", true));
        assertEquals(10, count("TBTerm"));
        assertEquals(5, count("TBCategory"));

        // The answer came before 500 ms, so the loader never showed.
        pass(3000);
        // tvLoading still being invisible shows the loader never appeared.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.tvLoading).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is started once, the splash screen finishes, and no second start follows.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        SplashScreenActivity later = launch();
        // A later launch, no longer a first run, starts nothing at 2900 ms and Home at 3000 ms.
        pass(2900);
        assertNull(shadowOf(later).getNextStartedActivity());
        pass(100);
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        // A new user on a slow connection: the first download answers after the 3 s start.
        waitUntil(() -> prefs().getBoolean("isDbComplete", false));
        // isDbComplete is awaited first so the earlier full sync cannot refill the tables;
        // emptying them and setting my_first_time back makes the next launch a first run again.
        db.delete("TBTerm", null, null);
        db.delete("TBCategory", null, null);
        prefs().edit().putBoolean("my_first_time", true).commit();
        // The terms request is held so Home opens on the 3 s timer before the answer; once
        // released, the ten terms are stored and Home is not started a second time.
        CountDownLatch answer = hold("/financial/api/term/terms");
        SplashScreenActivity slow = launch();
        pass(3000);
        assertEquals(HomeActivity.class.getName(), shadowOf(slow).getNextStartedActivity().getComponent().getClassName());
        answer.countDown();
        waitUntil(() -> !prefs().getBoolean("my_first_time", true));
        assertEquals(10, count("TBTerm"));
        pass(1000);
        assertNull(shadowOf(slow).getNextStartedActivity());
    }

    /** Holds the stand-in's answer to the first request for path until the latch is let go. */
    private CountDownLatch hold(String path) {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler removes itself before waiting, so only the first request is held and the
        // redirect reaches the server's usual handler.
        server.createContext(path, exchange -> {
            server.removeContext(path);
            try {
                // The 10 s limit means even an unreleased latch lets the answer go out.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Sent back to the same address, which the stand-in now answers.
            exchange.getResponseHeaders().set("Location", exchange.getRequestURI().toString());
            // A 307 redirect keeps the request method; -1 sends no response body.
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
        });
        return answer;
    }

    /** Answers the next request for path with 503; later ones go to the stand-in. */
    private void failOnce(String path) {
        // Removed first, so only one request gets the 503.
        server.createContext(path, exchange -> {
            server.removeContext(path);
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
    }

    @Test
    public void withoutConnectionOrOnAnErrorAnswerTheFirstRunAsksToTryAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the first run shows No Connection; the original network info is
        // kept to put back later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connection", shadowOf(dialog).getTitle().toString());

        // Retrying while still offline brings a new dialog instead of reusing the old one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back and one 503 queued, the retry reaches the server and gets the
        // error, so the appcompat Something's not right dialog shows; its own retry then succeeds.
        failOnce("/financial/api/term/terms");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != again);
        android.support.v7.app.AlertDialog failed = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Something's not right", ((TextView) failed.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !prefs().getBoolean("my_first_time", true));
        assertEquals(10, count("TBTerm"));
    }

    @Test
    public void aTermTheAppCannotReadShowsSomethingIsNotRightAndTheSyncSkipsIt() throws Exception {
        // Terms 1 and 3 from the sample, with 2 and 4 giving no number for their parent.
        List<String> sample = Files.readAllLines(sample());
        String unreadable = "{\"id\":\"%d\",\"updated_on\":\"2026-01-05\",\"term\":\"Unreadable\",\"parent_term_id\":\"none\"},";
        served = Files.write(Files.createTempFile("terms", ".json"), String.join("\n", "[", sample.get(1),
                String.format(unreadable, 2), sample.get(3), String.format(unreadable, 4), "]").getBytes());
        // Server and app are restarted so the new served file is used.
        stopServer();
        startApp();
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Something's not right", title.getText().toString());
        // The failed batch leaves my_first_time true.
        assertTrue(prefs().getBoolean("my_first_time", true));
        pass(200);
        waitUntil(() -> prefs().getBoolean("isDbComplete", false));
        // The full sync still ends with isDbComplete set, storing the two readable terms and
        // skipping the two others.
        assertEquals(2, count("TBTerm"));
    }

    /** Home opened while the sync waits to ask again after an error answer, which it does at 5 s. */
    private Dialog syncDialogOnHome() throws Exception {
        // One 503 queued on the terms path; syncStatus true after 200 ms shows a sync is under way
        // when Home opens, so Home shows its sync dialog.
        failOnce("/financial/api/term/terms");
        pass(200);
        assertTrue(Sync.syncStatus);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A real 300 ms wait lets the error answer arrive with nothing stored; the 5000 ms step
        // then reaches the retry.
        long answered = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(0, count("TBTerm"));
        pass(5000);
        return dialog;
    }

    @Test
    public void fullSyncFillsTheTablesAndClosesHomesDialog() throws Exception {
        Dialog dialog = syncDialogOnHome();
        waitUntil(() -> prefs().getBoolean("isDbComplete", false));
        waitUntil(() -> !dialog.isShowing());
        // The full sync stores 60 terms and 6 categories, then clears syncStatus.
        assertEquals(60, count("TBTerm"));
        assertEquals(6, count("TBCategory"));
        assertFalse(Sync.syncStatus);
    }

    @Test
    public void cancelLeavesTheSyncRunningInTheBackground() throws Exception {
        Dialog dialog = syncDialogOnHome();
        // Cancel only closes the dialog and shows the background toast; isDbComplete still becomes
        // true afterwards.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Syncing Terms in the Background!", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> prefs().getBoolean("isDbComplete", false));
    }

    @Test
    public void laterStartsStoreTheTermsChangedOnTheServerThenStopAsking() throws Exception {
        // isDbComplete true sends this launch down the update path; the seeded terms carry old
        // meanings the server's changes replace.
        prefs().edit().putBoolean("isDbComplete", true).commit();
        addTerm(7, "Bond", "old meaning", "2026-12-07", "3");
        addTerm(21, "Inflation", "old meaning", "2026-12-21", "2");
        addRow(121, "Inflation", 21, "old meaning", "2026-12-21", "null");
        // The first fetch fails; the later steps fetch its term again.
        failOnce("/financial/api/term/update_terms");
        pass(200);
        // Term 7 changed last, yet the lower-dated 21 and 121 are still fetched after it is stored.
        waitUntil(() -> "2026-06-03 09:00:00".equals(column(7, "update_on")));
        // last holds the request count last seen and when it changed; the wait ends once 500 ms
        // pass with no new request, meaning the sync has stopped asking.
        long[] last = {-1, 0};
        waitUntil(() -> {
            int served = termserver.TermServer.REQUESTS.get();
            if (served != last[0]) {
                last[0] = served;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 500;
        });
        assertEquals("A debt security on which the issuer pays the holder interest and repays the principal.", column(7, "meaning"));
        assertEquals("2026-06-02 09:00:00", column(21, "update_on"));
        assertEquals("A general rise in prices that reduces the buying power of money.", column(21, "meaning"));
        assertEquals("ارتفاع عام في الأسعار يقلل القوة الشرائية للنقود.", column(121, "meaning"));
        // The request signature's MD5 keeps its leading zero.
        assertEquals("0daedbb4ced7a6a4f4b2abb11b7a0682", WebServiceRetrofitHelper.generateMD5Hash(WebServiceRetrofitHelper.API_PUBLIC_KEY + "1700000008"));
    }

    private String column(int id, String column) {
        // Only the id is a bound argument; the column goes into the SQL text, so it must name a
        // TBTerm column. Gives null when no row has that id.
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM TBTerm WHERE _id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
