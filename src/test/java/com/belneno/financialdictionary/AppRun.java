/*
 * Drives a real start of the app under Robolectric and prints what Home then shows. It launches
 * the package's launcher intent into SplashScreenActivity, then steps the main looper until the
 * app's SharedPreferences report isDbComplete. It then builds HomeActivity from the intent the
 * splash screen started. Finally it reads the term of the day, the recent-search count and the
 * TBTerm and TBCategory row counts through a new DictionaryDbHelper on the same Application.
 */
package com.belneno.financialdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belneno.financialdictionary.activity.HomeActivity;
import com.belneno.financialdictionary.activity.SplashScreenActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, for start.sh (its name is left out of the test run): the
 * Sync application from the manifest, the launcher activity, then Home once the sync is done.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        SharedPreferences settings = app.getSharedPreferences(app.getString(R.string.Prefs_name), 0);
        // A wall-clock deadline of 60 s, kept apart from the looper's simulated clock, so a sync
        // that never finishes fails the run instead of looping forever.
        long end = System.currentTimeMillis() + 60000;
        // Runs at least 60 rounds (3000 simulated ms in 50 ms steps) even when the flag is already
        // set, so the splash screen's timed start of Home can fire; after that the loop ends as
        // soon as isDbComplete is true.
        for (int waited = 0; waited < 3000 || !settings.getBoolean("isDbComplete", false); waited += 50) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the sync did not finish: is the web service running?");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives work on other threads time to run between looper steps,
            // since idleFor only moves the main looper's simulated time.
            Thread.sleep(5);
        }
        // The started intent is reused so Home is built with whatever extras the splash screen put
        // in it.
        Intent home = shadowOf(splash).getNextStartedActivity();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();

        System.out.println("Home (" + text(activity, R.id.tvTOTDATE) + ")");
        // Home makes rlTotdContent visible only when there is a term for today, so the three texts
        // are printed only in that case.
        if (activity.findViewById(R.id.rlTotdContent).getVisibility() == View.VISIBLE) {
            System.out.println("  term of the day: " + text(activity, R.id.tvTermOfTheDay));
            System.out.println("  meaning: " + text(activity, R.id.tvTermOfTheDayEngMeaning));
            System.out.println("  second meaning: " + text(activity, R.id.tvTermOfTheDayArbMeaning));
        } else {
            System.out.println("  no term of the day for today");
        }
        RecyclerView recent = activity.findViewById(R.id.rvRecentSearch);
        System.out.println("  recent searches: " + recent.getAdapter().getItemCount());
        SQLiteDatabase db = new DictionaryDbHelper(app).getReadableDatabase();
        System.out.println("Stored: " + DatabaseUtils.queryNumEntries(db, "TBTerm") + " terms, "
                + DatabaseUtils.queryNumEntries(db, "TBCategory") + " categories");
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in Home's layout.
     */
    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
