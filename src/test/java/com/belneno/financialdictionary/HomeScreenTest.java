/*
 * Tests Home's features and the navigation drawer the app's screens share. Covered are the term of
 * the day, prefix search, recent searches, the handwriting pad that searches by a drawn letter,
 * back handling, the hint tooltips, the registered push-token service and the database upgrade.
 * Each test seeds TBTerm, the table addRow writes and TBRecentSearch, builds a fresh HomeActivity,
 * and acts through clicks or synthesized touch events. It then checks visibility, row texts,
 * toasts and the next started intent. The today field holds the date string a test stores to make
 * a term today's term.
 */
package com.belneno.financialdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.financialdictionary.activity.AboutUsActivity;
import com.belneno.financialdictionary.activity.CategoryActivity;
import com.belneno.financialdictionary.activity.CategoryWordListActivity;
import com.belneno.financialdictionary.activity.FavouritesDetailActivity;
import com.belneno.financialdictionary.activity.FavouritiesListActivity;
import com.belneno.financialdictionary.activity.HomeActivity;
import com.belneno.financialdictionary.activity.TotdActivity;
import com.belneno.financialdictionary.activity.WordSelectionActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.services.MyFirebaseInstanceIdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeScreenTest extends AppHarness {
    /**
     * Formatted in the default time zone with the yyyy-MM-dd pattern the seeded terms use, so a
     * term given this value is dated today.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Gives null when no activity was started, so callers compare class names without checking the
     * intent themselves.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The texts of the list's rows, laid out as the screen shows them. */
    private static String rows(Activity activity, int id) {
        pass(0);
        RecyclerView list = activity.findViewById(id);
        StringBuilder rows = new StringBuilder();
        // Unlike the category test's rows, every adapter item is read, so each must be laid out;
        // texts are joined with |, and an empty list gives an empty string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.append(i == 0 ? "" : "|").append(((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText());
        }
        return rows.toString();
    }

    /**
     * Tapping vSearchView first opens the search area; the text set afterwards drives the filter.
     */
    private void search(HomeActivity home, String typed) {
        home.findViewById(R.id.vSearchView).performClick();
        ((EditText) home.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(typed);
    }

    /**
     * Rows go in in call order; the recent-search test expects the last inserted one to be listed
     * first.
     */
    private void addRecent(int termId, String term) {
        ContentValues values = new ContentValues();
        values.put("term_id", termId);
        values.put("term", term);
        db.insert("TBRecentSearch", null, values);
    }

    @Test
    public void termOfTheDayShowsTodaysTermAndOpensTheArchive() {
        addTerm(1, "asset", "a resource that has value", today, "1");
        // The matching row for term 1 carries the text Home shows in tvTermOfTheDayArbMeaning.
        addRow(101, "asset", 1, "أصل", today, "null");
        HomeActivity home = home();
        // Home shows the stored term and meaning with a capital first letter.
        assertEquals("Asset", text(home, R.id.tvTermOfTheDay));
        assertEquals("A resource that has value", text(home, R.id.tvTermOfTheDayEngMeaning));
        assertEquals("أصل", text(home, R.id.tvTermOfTheDayArbMeaning));
        // The date label is a four-digit year, a month name and a two-digit day, separated by
        // spaces.
        assertTrue(text(home, R.id.tvTOTDATE).matches("\\d{4} [A-Z][a-z]+ \\d{2}"));
        assertEquals(View.VISIBLE, visibility(home, R.id.rlTotdContent));

        home.findViewById(R.id.rlTotdArea).performClick();
        assertEquals(TotdActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void withoutATermForTodayHomeShowsTheNoTermLayout() {
        // A term dated in the past is not today's, so Home swaps in the no-term layout.
        addTerm(1, "asset", "a resource", "2001-01-01", "1");
        HomeActivity home = home();
        assertEquals(View.VISIBLE, visibility(home, R.id.rlNoTotdContent));
        assertEquals(View.GONE, visibility(home, R.id.rlTotdContent));
    }

    @Test
    public void theTermOfTheDayIsRecordedOnceADay() {
        addTerm(1, "asset", "a resource", today, "1");
        addRow(101, "asset", 1, "أصل", today, "null");
        // After a pause and resume and then a second fresh Home, TBTotd still holds one row, so
        // the record is made once per day and not on every display.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().resume();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, count("TBTotd"));
    }

    @Test
    public void searchListsTermsStartingWithTheTypedText() {
        // Ids 1 to 3; the expected order below puts Accrual before Asset whatever the ids.
        addTerm(1, "Asset", "a resource", "2001-01-01", "1");
        addTerm(2, "Accrual", "recorded when earned", "2001-01-02", "1");
        addTerm(3, "Bond", "a debt security", "2001-01-03", "2");
        addRow(101, "Asset", 1, "أصل", "2001-01-01", "null");
        HomeActivity home = home();

        // An empty query opens the search area and lists every term.
        search(home, "");
        assertEquals(View.VISIBLE, visibility(home, R.id.rlSearchArea));
        assertEquals("Accrual|Asset|Bond", rows(home, R.id.rvSearch));
        search(home, "a");
        assertEquals("Accrual|Asset", rows(home, R.id.rvSearch));
        // With no match the No words toast shows and the list is emptied.
        search(home, "zz");
        assertEquals("No words", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(home, R.id.rvSearch));

        search(home, "bo");
        assertEquals("Bond", rows(home, R.id.rvSearch));
        ((RecyclerView) home.findViewById(R.id.rvSearch)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row's intent carries the term text and its id, 3 for Bond.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WordSelectionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Bond", detail.getStringExtra("term"));
        assertEquals(3, detail.getIntExtra("termId", 0));
    }

    @Test
    public void recentSearchesListNewestFirstOpenAndClear() {
        addRecent(1, "Asset");
        addRecent(3, "Bond");
        HomeActivity home = home();
        home.findViewById(R.id.btnChange).performClick();
        assertEquals(View.VISIBLE, visibility(home, R.id.cvLayout));
        // Entries come newest first, followed by a Clear recent searches row.
        assertEquals("Bond|Asset|Clear recent searches", rows(home, R.id.rvRecentSearch));

        RecyclerView list = home.findViewById(R.id.rvRecentSearch);
        // Position 1 is Asset, the older entry, so its term_id 1 is sent as termId.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("Asset", detail.getStringExtra("term"));
        assertEquals(1, detail.getIntExtra("termId", 0));

        // The last row deletes every TBRecentSearch row and swaps the list for the placeholder
        // image.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0, count("TBRecentSearch"));
        assertEquals(View.VISIBLE, visibility(home, R.id.imgNoRecentSearch));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void withoutRecentSearchesThePlaceholderShows() {
        HomeActivity home = home();
        // The drawer's recent-search item shows the same cvLayout card btnChange opens.
        home.findViewById(R.id.item_recent_search).performClick();
        assertEquals(View.VISIBLE, visibility(home, R.id.cvLayout));
        assertEquals(View.VISIBLE, visibility(home, R.id.imgNoRecentSearch));
    }

    /** Presses the pad's button at (10, 10) and lets it go at (toX, 10). */
    private static void pressPadButton(HomeActivity home, int toX) {
        pass(800);
        View fab = home.findViewById(R.id.fabScrib);
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10), then move and up at (toX, 10): with toX 10 the finger never moves and
        // the button takes it as a tap, while toX 60 is a 50-pixel sideways drag.
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 10, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
        pass(800);
    }

    /** Opens the pad with a tap on its button and writes an L. */
    private void writeL(HomeActivity home) {
        pressPadButton(home, 10);
        ViewGroup area = home.findViewById(R.id.cvDrawArea);
        assertEquals(View.VISIBLE, area.getVisibility());
        // The drawing view is taken as the last child of cvDrawArea.
        View pad = area.getChildAt(area.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // The stroke runs down from (100, 100) to (100, 400) and then right to (300, 400), which
        // the pad reads as an L.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 200, 400, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 300, 400, 0));
        pass(600);
    }

    @Test
    public void aLetterWrittenOnThePadSearchesTermsStartingWithIt() {
        addTerm(1, "Liability", "an obligation", "2001-01-01", "1");
        addTerm(2, "Liquidity", "ease of turning into cash", "2001-01-02", "1");
        addTerm(3, "Bond", "a debt security", "2001-01-03", "2");
        HomeActivity home = home();
        // A sideways drag moves the button and opens nothing.
        pressPadButton(home, 60);
        assertFalse(home.findViewById(R.id.cvDrawArea).getVisibility() == View.VISIBLE);
        writeL(home);
        assertEquals("L", text(home, R.id.tvScribbleText));
        // btnCheck hands the recognised letter to the search, which keeps only the terms starting
        // with L.
        home.findViewById(R.id.btnCheck).performClick();
        assertEquals(View.VISIBLE, visibility(home, R.id.rlSearchArea));
        assertEquals("Liability|Liquidity", rows(home, R.id.rvSearch));
    }

    @Test
    public void thePadPassesOnNeitherUnknownNorEmptyTextAndCancelClears() {
        HomeActivity home = home();
        writeL(home);
        // Cancel empties the text, and btnCheck with empty text leaves the search area hidden.
        home.findViewById(R.id.btnCancel).performClick();
        assertEquals("", text(home, R.id.tvScribbleText));
        home.findViewById(R.id.btnCheck).performClick();
        assertEquals(View.GONE, visibility(home, R.id.rlSearchArea));

        writeL(home);
        ((TextView) home.findViewById(R.id.tvScribbleText)).setText("Unknown");
        // The text Unknown counts as no result, so btnCheck again opens nothing.
        home.findViewById(R.id.btnCheck).performClick();
        assertEquals(View.GONE, visibility(home, R.id.rlSearchArea));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndAboutShows() {
        HomeActivity home = home();
        // items and screens are parallel arrays: the i-th drawer item must start the i-th
        // activity.
        int[] items = {R.id.item_category, R.id.item_totd, R.id.item_favourites, R.id.item_about_us};
        Class<?>[] screens = {CategoryActivity.class, TotdActivity.class, FavouritiesListActivity.class, AboutUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            openDrawer(home);
            home.findViewById(items[i]).performClick();
            slide(home);
            // Each item click must leave the drawer closed, ready for the next round to open it
            // again.
            assertFalse(drawerOpen(home));
            assertEquals(screens[i].getName(), nextStarted(home));
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        openDrawer(about);
        // On AboutUsActivity the back image first closes an open drawer, and only a press with the
        // drawer shut finishes the screen.
        about.findViewById(R.id.imgBack).performClick();
        slide(about);
        assertFalse(drawerOpen(about));
        assertFalse(about.isFinishing());
        about.findViewById(R.id.imgBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aDrawerDraggedOpenFlipsTheToggleAsATapDoesOnEveryScreen() throws Exception {
        addTerm(1, "Asset", "meaning", today, "1");
        // Every screen that shows the drawer, each built with the extras it reads.
        Intent[] screens = {
                new Intent(app, HomeActivity.class), new Intent(app, AboutUsActivity.class),
                new Intent(app, CategoryActivity.class), new Intent(app, FavouritiesListActivity.class),
                new Intent(app, TotdActivity.class),
                new Intent(app, CategoryWordListActivity.class).putExtra("CategoryName", "Accounting").putExtra("CategoryId", 1),
                new Intent(app, WordSelectionActivity.class).putExtra("term", "Asset").putExtra("termId", 1),
                new Intent(app, FavouritesDetailActivity.class).putExtra("favTerm", "Asset").putExtra("favTermId", 1)};
        for (Intent screen : screens) {
            // The class named in each intent is loaded by reflection, so one loop builds every
            // screen type.
            Class<? extends Activity> cls = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
            Activity tapped = Robolectric.buildActivity(cls, screen).setup().get();
            openDrawer(tapped);
            Activity dragged = Robolectric.buildActivity(cls, screen).setup().get();
            // Opened without the toggle, as a drag does.
            ((DrawerLayout) dragged.findViewById(R.id.drawer)).openDrawer(dragged.findViewById(R.id.navigation_view));
            slide(dragged);
            assertTrue(drawerOpen(dragged));
            // The toggle's selected state after an open without the toggle must equal its state
            // after a toggle tap; the class name is the failure message.
            assertEquals(screen.getComponent().getClassName(), tapped.findViewById(R.id.imgToggle).isSelected(), dragged.findViewById(R.id.imgToggle).isSelected());
        }
    }

    @Test
    public void backClosesTheDrawerFirstAndHomeExitsOnASecondBackWithin2s() {
        HomeActivity home = home();
        openDrawer(home);
        // With the drawer open, back only closes it and does not count toward exiting.
        home.onBackPressed();
        slide(home);
        assertFalse(drawerOpen(home));

        // This back shows the toast; after 2100 ms the 2 s window has passed, so the next back
        // shows it again instead of exiting, and only an immediate second back finishes Home.
        home.onBackPressed();
        assertEquals("Press Again to Exit", ShadowToast.getTextOfLatestToast());
        pass(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachHintShowsATooltipAndIsHiddenForGoodOnceItsFeatureIsUsed() {
        addTerm(1, "asset", "a resource", today, "1");
        HomeActivity home = home();
        // Tapping a hint icon shows a popup window.
        home.findViewById(R.id.imgTutTermOfTheDay).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Opening the term of the day, the recent searches and writing on the pad each use one
        // hinted feature; a fresh Home then hides all three hints.
        home.findViewById(R.id.rlTotdArea).performClick();
        home.findViewById(R.id.btnChange).performClick();
        writeL(home);

        HomeActivity again = home();
        assertEquals(View.GONE, visibility(again, R.id.imgTutTermOfTheDay));
        assertEquals(View.GONE, visibility(again, R.id.imgTutRecentSearch));
        assertEquals(View.GONE, visibility(again, R.id.imgTutScrib));
    }

    @Test
    public void theRegisteredPushServiceReadsTheRefreshedToken() {
        // The action is the one the Firebase instance-id service filters on; resolving it within
        // the package checks the manifest registration.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIdService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // Starting the service runs its token read; the test passes as long as this does not
        // throw.
        Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
    }

    @Test
    public void upgradingFromBeforeVersion6StartsAnEmptyDatabase() {
        // The open handle is closed and the file deleted so a version-5 database can be written at
        // the same path.
        db.close();
        app.deleteDatabase("Dictionary.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Dictionary.db"), null);
        old.execSQL("CREATE TABLE TBTerm (_id INTEGER PRIMARY KEY, term TEXT)");
        old.execSQL("INSERT INTO TBTerm VALUES (1, 'Asset')");
        old.setVersion(5);
        old.close();

        // Opening through DictionaryDbHelper upgrades the file to version 6; the old Asset row is
        // gone and the tables accept new rows.
        db = new DictionaryDbHelper(app).getWritableDatabase();
        assertEquals(6, db.getVersion());
        assertEquals(0, count("TBTerm"));
        addTerm(1, "Asset", "a resource", today, "1");
        assertEquals(1, count("TBTerm"));
        // TBRecentSearch, which the old file never had, exists after the upgrade.
        assertEquals(0, count("TBRecentSearch"));
    }
}
