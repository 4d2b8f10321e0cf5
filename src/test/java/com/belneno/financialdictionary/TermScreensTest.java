/*
 * Robolectric tests that drive the term screens end to end. Each test seeds rows straight into the
 * harness database, builds HomeActivity, and reaches a screen by tapping views and following the
 * activity that was started. It then checks the shown text, icons and button states against the
 * tables. The helpers share the home controller field, so home() must run before search() taps
 * through it. Speaking needs the shadow engine's init listener fired before the tap. Rows are read
 * from the RecyclerView's attached children only after the main looper is idled.
 */
package com.belneno.financialdictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.financialdictionary.activity.FavouritesDetailActivity;
import com.belneno.financialdictionary.activity.FavouritiesListActivity;
import com.belneno.financialdictionary.activity.HomeActivity;
import com.belneno.financialdictionary.activity.TotdActivity;
import com.belneno.financialdictionary.activity.WordSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TermScreensTest extends AppHarness {
    /**
     * Set by home() and read by search() and the recent-search test, so a test must call home()
     * before searching.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Three terms with ids 1, 3 and 5. Each is followed by a row whose third argument points back
     * at that term's id and whose fourth value the screens show as the second meaning; for
     * example, search("asset") shows "asl".
     */
    private void seedTerms() {
        addTerm(1, "asset", "a thing owned", "2020-01-01", "1");
        addRow(2, "asset (ar)", 1, "asl", "", "1");
        addTerm(3, "bond", "a debt security", "2020-01-02", "1");
        addRow(4, "bond (ar)", 3, "sanad", "", "1");
        addTerm(5, "cash", "money in hand", "2020-01-03", "1");
        addRow(6, "cash (ar)", 5, "naqd", "", "1");
    }

    /** A TBFavs row, or with a day a TBTotd row, for the word. */
    private void save(String word, int termId, String day) {
        ContentValues values = new ContentValues();
        // The word goes in fav for TBFavs or in totd for TBTotd, and the table below is chosen by
        // the same null test, so column and table always match.
        values.put(day == null ? "fav" : "totd", word);
        values.put("term_id", termId);
        if (day != null) {
            values.put("idate", day);
        }
        db.insert(day == null ? "TBFavs" : "TBTotd", null, values);
    }

    private List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        // Ordering by _id gives insertion order, so these lists read oldest first even where a
        // screen lists the same rows newest first.
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM " + table + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private HomeActivity home() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        return home.get();
    }

    private static void tap(Activity activity, int id) {
        ShadowView.clickOn(activity.findViewById(id));
    }

    private static void tapDrawerItem(Activity activity, int item) {
        openDrawer(activity);
        tap(activity, item);
    }

    private static List<String> rows(Activity activity, int listId) {
        // Idling first lets posted layout passes bind the adapter rows before they are counted;
        // only attached children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvRow)).getText().toString());
        }
        return rows;
    }

    private static void tapRow(Activity activity, int listId, String text) {
        // A text that is not listed gives index -1, for which ViewGroup.getChildAt returns null
        // instead of another row.
        ShadowView.clickOn(((RecyclerView) activity.findViewById(listId)).getChildAt(rows(activity, listId).indexOf(text)));
    }

    private static int icon(Activity activity, int id) {
        // Compares icons by the resource id the shadow recorded for the drawable, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertShares(Activity activity, String text) {
        tap(activity, R.id.fabShare);
        // The share tap must start a chooser that wraps an ACTION_SEND intent. Its text is the
        // capitalised word, " - ", the first meaning in lower case, ";", a newline and the second
        // meaning, as in "Asset - a thing owned;\nasl".
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the speaker once the engine is ready and lets the engine finish speaking. */
    private static String speak(Activity activity) {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calling the listener with SUCCESS makes the screen see a ready engine before the speaker
        // is tapped.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tap(activity, R.id.fabSound);
        // Idling runs the queued callbacks, after which the speaker icon must be the blue
        // drawable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_speaker_icon_blue, icon(activity, R.id.fabSound));
        return shadowOf(engine).getLastSpokenText();
    }

    private static void assertDimmed(Activity activity, int button, boolean dimmed) {
        ImageView view = activity.findViewById(button);
        assertEquals(!dimmed, view.isEnabled());
        // A dimmed button is disabled and drawn at image alpha 90 of 255; a live one is enabled at
        // 255.
        assertEquals(dimmed ? 90 : 255, view.getImageAlpha());
    }

    private WordSelectionActivity search(String term) {
        // The search list shows terms as stored, in lower case, while the opened screen
        // capitalises them, so search("asset") leads to a tvWord of "Asset".
        tap(home.get(), R.id.vSearchView);
        pass(500);
        tapRow(home.get(), R.id.rvSearch, term);
        return follow(home.get(), WordSelectionActivity.class).get();
    }

    private FavouritiesListActivity favourites() {
        HomeActivity activity = home();
        tapDrawerItem(activity, R.id.item_favourites);
        return follow(activity, FavouritiesListActivity.class).get();
    }

    private ActivityController<FavouritesDetailActivity> favourite(String word) {
        FavouritiesListActivity list = favourites();
        tapRow(list, R.id.rvCategories, word);
        return follow(list, FavouritesDetailActivity.class);
    }

    private ActivityController<TotdActivity> archive() {
        HomeActivity activity = home();
        // Tapping the term-of-the-day area on home opens the archive screen.
        tap(activity, R.id.rlTotdArea);
        return follow(activity, TotdActivity.class);
    }

    @Test
    public void aSearchedTermShowsItsMeaningsAndIsFavouritedSharedSpokenAndRecorded() {
        seedTerms();
        home();
        WordSelectionActivity word = search("asset");
        assertEquals("Asset", text(word, R.id.tvWord));
        assertEquals("A thing owned", text(word, R.id.tvTermOfTheDayEngMeaning));
        assertEquals("asl", text(word, R.id.tvTermOfTheDayArbMeaning));
        // Opening a term records one recent-search row that holds the capitalised word.
        assertEquals(Arrays.asList("Asset"), column("TBRecentSearch", "term"));

        // The first tap adds a TBFavs row and shows the coloured icon; the second tap removes the
        // row and greys the icon.
        tap(word, R.id.fabFav);
        assertEquals(Arrays.asList("Asset"), column("TBFavs", "fav"));
        assertEquals(R.drawable.ic_favourite_icon, icon(word, R.id.fabFav));
        tap(word, R.id.fabFav);
        assertEquals(0, count("TBFavs"));
        assertEquals(R.drawable.ic_favourite_icon_grey, icon(word, R.id.fabFav));

        assertShares(word, "Asset - a thing owned;\nasl");
        assertEquals("Asset", speak(word));

        // Reused for a term without a second meaning, the screen shows none.
        addTerm(7, "debt", "money owed", "2020-01-04", "1");
        // Built with Asset first, so Asset's second meaning is on screen before the new intent
        // arrives.
        ActivityController<WordSelectionActivity> screen = Robolectric.buildActivity(WordSelectionActivity.class,
                new Intent(app, WordSelectionActivity.class).putExtra("term", "Asset").putExtra("termId", 1)).setup();
        screen.pause().newIntent(new Intent(app, WordSelectionActivity.class).putExtra("term", "Debt").putExtra("termId", 7)).resume();
        assertEquals("Debt", text(screen.get(), R.id.tvWord));
        assertEquals("", text(screen.get(), R.id.tvTermOfTheDayArbMeaning));
    }

    @Test
    public void theDrawerListsFavouritesNewestFirstAndOpensTheTappedOne() {
        seedTerms();
        save("Cash", 5, null);
        // Saved after Cash, Asset is the newer favourite and so heads the screen's list.
        save("Asset", 1, null);
        FavouritiesListActivity list = favourites();
        // With favourites saved, the empty-state image is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.imgNoFav).getVisibility());
        assertEquals(Arrays.asList("Asset", "Cash"), rows(list, R.id.rvCategories));

        tapRow(list, R.id.rvCategories, "Cash");
        assertEquals("Cash", text(follow(list, FavouritesDetailActivity.class).get(), R.id.tvWord));
    }

    @Test
    public void aFavouriteShowsItsMeaningsAndIsUnfavouritedRefavouritedSharedAndSpoken() {
        seedTerms();
        addTerm(7, "debt", "money owed", "2020-01-04", "1");
        save("Debt", 7, null);
        save("Bond", 3, null);
        // Bond was saved last, so it is the newest favourite and Debt is one step older.
        FavouritesDetailActivity detail = favourite("Bond").get();
        assertEquals("Bond", text(detail, R.id.tvWord));
        assertEquals("A debt security", text(detail, R.id.tvEngMeaning));
        assertEquals("sanad", text(detail, R.id.tvArbMeaning));
        assertEquals(R.drawable.ic_favourite_icon, icon(detail, R.id.fabFav));

        tap(detail, R.id.fabFav);
        assertEquals(Arrays.asList("Debt"), column("TBFavs", "fav"));
        assertEquals(R.drawable.ic_favourite_icon_grey, icon(detail, R.id.fabFav));
        tap(detail, R.id.fabFav);
        // Favouriting again appends a new row, so Bond now follows Debt in _id order.
        assertEquals(Arrays.asList("Debt", "Bond"), column("TBFavs", "fav"));
        assertEquals(R.drawable.ic_favourite_icon, icon(detail, R.id.fabFav));

        assertShares(detail, "Bond - a debt security;\nsanad");
        assertEquals("Bond", speak(detail));

        // Debt has no second meaning, so Bond's is not kept.
        tap(detail, R.id.btnOld);
        assertEquals("Debt", text(detail, R.id.tvWord));
        assertEquals("", text(detail, R.id.tvArbMeaning));
    }

    @Test
    public void theTermOfTheDayCardOpensTheArchiveAtToday() {
        seedTerms();
        Date now = new Date();
        // Setting Bond's totd_date to today's yyyy-MM-dd makes Bond the card's term. The archive
        // opens at that day, with tvDay as two digits and tvMonth as a US three-letter month.
        db.execSQL("UPDATE TBTerm SET totd_date = ? WHERE _id = 3", new Object[]{new SimpleDateFormat("yyyy-MM-dd").format(now)});
        TotdActivity totd = archive().get();
        assertEquals(new SimpleDateFormat("dd").format(now), text(totd, R.id.tvDay));
        assertEquals(new SimpleDateFormat("MMM", Locale.US).format(now), text(totd, R.id.tvMonth));
        assertEquals("Bond", text(totd, R.id.tvWord));
        assertEquals("A debt security", text(totd, R.id.tvTermOfTheDayEngMeaning));
        assertEquals("sanad", text(totd, R.id.tvTermOfTheDayArbMeaning));

        // The archive screen favourites into the same TBFavs table as the other screens.
        tap(totd, R.id.fabFav);
        assertEquals(Arrays.asList("Bond"), column("TBFavs", "fav"));
        tap(totd, R.id.fabFav);
        assertEquals(0, count("TBFavs"));

        assertShares(totd, "Bond - a debt security;\nsanad");
        assertEquals("Bond", speak(totd));
    }

    @Test
    public void withNothingSavedFavouritesAndTheArchiveShowTheirPlaceholders() {
        seedTerms();
        FavouritiesListActivity list = favourites();
        // With no TBFavs rows, the placeholder image shows and the list is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.imgNoFav).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rvCategories).getVisibility());

        // The drawer on the favourites screen opens the archive; with no TBTotd rows, its
        // placeholder shows.
        tapDrawerItem(list, R.id.item_totd);
        assertEquals(View.VISIBLE, follow(list, TotdActivity.class).get().findViewById(R.id.imgNoTOTD).getVisibility());
    }

    @Test
    public void favouritesStepToEachEndAndNoFurtherShowingEachOnesStateAndKeepTheirPlaceOnComingBack() {
        seedTerms();
        save("Cash", 5, null);
        save("Bond", 3, null);
        // Saved as Cash, Bond, Asset, so Asset is the newest. The detail opens at Asset with
        // btnNew dimmed, and btnOld walks to Bond and then to Cash.
        save("Asset", 1, null);
        ActivityController<FavouritesDetailActivity> controller = favourite("Asset");
        FavouritesDetailActivity detail = controller.get();
        assertDimmed(detail, R.id.btnNew, true);
        tap(detail, R.id.btnOld);
        assertEquals("Bond", text(detail, R.id.tvWord));
        assertDimmed(detail, R.id.btnNew, false);
        assertDimmed(detail, R.id.btnOld, false);
        tap(detail, R.id.btnOld);
        assertEquals("Cash", text(detail, R.id.tvWord));
        assertEquals("naqd", text(detail, R.id.tvArbMeaning));
        assertDimmed(detail, R.id.btnOld, true);

        // Two steps newer from Cash pass Bond and return to Asset, where btnNew dims again.
        tap(detail, R.id.btnNew);
        tap(detail, R.id.btnNew);
        assertEquals("Asset", text(detail, R.id.tvWord));
        assertDimmed(detail, R.id.btnNew, true);
        assertDimmed(detail, R.id.btnOld, false);

        tap(detail, R.id.btnOld);
        // Pause and resume reload the screen but keep the current favourite, Bond.
        controller.pause().resume();
        assertEquals("Bond", text(detail, R.id.tvWord));

        // With Bond removed, the step to Cash still shows Cash as a favourite.
        tap(detail, R.id.fabFav);
        tap(detail, R.id.btnOld);
        assertEquals(R.drawable.ic_favourite_icon, icon(detail, R.id.fabFav));
        // Unfavouriting Cash as well leaves only Asset in TBFavs.
        tap(detail, R.id.fabFav);
        assertEquals(Arrays.asList("Asset"), column("TBFavs", "fav"));

        // Cash, the oldest, is gone: coming back shows the one left.
        controller.pause().resume();
        assertEquals("Asset", text(detail, R.id.tvWord));
        assertDimmed(detail, R.id.btnOld, true);

        // With none left, coming back leaves no step to take.
        tap(detail, R.id.fabFav);
        controller.pause().resume();
        assertDimmed(detail, R.id.btnOld, true);
    }

    @Test
    public void theArchiveStepsToEachEndAndNoFurtherNamingEveryMonth() {
        seedTerms();
        addTerm(7, "debt", "money owed", "2020-01-04", "1");
        // Each TBTotd row carries its day. The screen starts at the newest, 2025-10-01, and steps
        // down to 2024-12-31, across a month change and a year end.
        save("Debt", 7, "2024-12-31");
        save("Asset", 1, "2025-01-05");
        save("Cash", 5, "2025-09-30");
        save("Bond", 3, "2025-10-01");
        TotdActivity totd = archive().get();
        assertDimmed(totd, R.id.btnNew, true);
        List<String> shown = new ArrayList<>();
        shown.add(text(totd, R.id.tvDay) + " " + text(totd, R.id.tvMonth) + " " + text(totd, R.id.tvWord));
        // Stepping older until btnOld is disabled collects every day shown; with four rows, the
        // loop taps three times.
        while (totd.findViewById(R.id.btnOld).isEnabled()) {
            tap(totd, R.id.btnOld);
            assertDimmed(totd, R.id.btnNew, false);
            shown.add(text(totd, R.id.tvDay) + " " + text(totd, R.id.tvMonth) + " " + text(totd, R.id.tvWord));
        }
        // Each entry is tvDay, tvMonth and tvWord joined by spaces, as in "01 Oct Bond".
        assertEquals(Arrays.asList("01 Oct Bond", "30 Sep Cash", "05 Jan Asset", "31 Dec Debt"), shown);
        // Debt has no second meaning, so Asset's is not kept.
        assertEquals("", text(totd, R.id.tvTermOfTheDayArbMeaning));

        // Three steps newer from Debt return to Bond, the newest, where btnNew dims and btnOld is
        // live again.
        tap(totd, R.id.btnNew);
        tap(totd, R.id.btnNew);
        tap(totd, R.id.btnNew);
        assertEquals("Bond", text(totd, R.id.tvWord));
        assertDimmed(totd, R.id.btnNew, true);
        assertDimmed(totd, R.id.btnOld, false);
    }

    @Test
    public void theArchiveStaysOnTheSharedDayWhenTheUserComesBack() {
        seedTerms();
        save("Asset", 1, "2025-01-05");
        save("Bond", 3, "2025-10-01");
        ActivityController<TotdActivity> totd = archive();
        // From Bond, one step older reaches Asset, the older of the two rows.
        tap(totd.get(), R.id.btnOld);
        assertShares(totd.get(), "Asset - a thing owned;\nasl");

        // Sharing started another activity; after pause and resume, the archive must still show
        // Asset rather than jump to the newest day.
        totd.pause().resume();
        assertEquals("Asset", text(totd.get(), R.id.tvWord));
        assertDimmed(totd.get(), R.id.btnOld, true);
        assertDimmed(totd.get(), R.id.btnNew, false);
    }

    @Test
    public void viewingATermAgainLeavesOneRecentRowForItAsTheNewest() {
        seedTerms();
        home();
        search("asset");
        search("bond");
        search("asset");
        // The Asset row ends up with a higher _id than Bond's, so when read by _id Bond comes
        // first and only one Asset row remains.
        assertEquals(Arrays.asList("Bond", "Asset"), column("TBRecentSearch", "term"));

        // Resuming home reloads the recent list. The btnChange tap then shows it newest first,
        // followed by the clear entry.
        home.pause().resume();
        pass(1000);
        tap(home.get(), R.id.btnChange);
        assertEquals(Arrays.asList("Asset", "Bond", "Clear recent searches"), rows(home.get(), R.id.rvRecentSearch));
    }
}
