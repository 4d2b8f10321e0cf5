/*
 * Tests the category list and the per-category term list, reached either from Home's drawer or
 * opened directly with CategoryName and CategoryId extras. Each test seeds TBCategory and TBTerm
 * through the shared db, opens a screen, and types into the appcompat search field. It then reads
 * the rows the RecyclerView has laid out and checks filtering, ordering, the header row and the
 * intents a tap starts. The list helper idles the main looper before every read, so rows and
 * tapRow see the adapter after any posted update.
 */
package com.belneno.financialdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belneno.financialdictionary.activity.CategoryActivity;
import com.belneno.financialdictionary.activity.CategoryWordListActivity;
import com.belneno.financialdictionary.activity.HomeActivity;
import com.belneno.financialdictionary.activity.WordSelectionActivity;
import com.belneno.financialdictionary.fragment.CategoryWordListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryScreensTest extends AppHarness {

    /**
     * Inserts with an explicit _id so a test chooses the id a category hands to its term list.
     */
    private void addCategory(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("category", name);
        db.insert("TBCategory", null, values);
    }

    /**
     * Each term takes the current row count plus one as its id, so on an empty table
     * addTerms("12", "credit", "Bond") stores credit as 1 and Bond as 2; categoryIds is the
     * comma-separated list of category ids stored with every term of the call.
     */
    private void addTerms(String categoryIds, String... terms) {
        for (String term : terms) {
            addTerm(count("TBTerm") + 1, term, "meaning", "2026-12-01", categoryIds);
        }
    }

    /** Home, then the drawer opened by its toggle, then its "Category" item. */
    private ActivityController<CategoryActivity> openCategories() {
        // A fresh Home is built, and its drawer's Category item is clicked; follow turns the
        // activity that click started into a CategoryActivity controller.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openDrawer(home);
        home.findViewById(R.id.item_category).performClick();
        return follow(home, CategoryActivity.class);
    }

    /**
     * Opens the term list directly with the same two extras the category screen sends.
     */
    private CategoryWordListActivity openCategory(int id, String name) {
        Intent intent = new Intent(app, CategoryWordListActivity.class)
                .putExtra("CategoryName", name).putExtra("CategoryId", id);
        return Robolectric.buildActivity(CategoryWordListActivity.class, intent).setup().get();
    }

    /**
     * Sets the text of the SearchView's inner edit field; the screens filter on that text change.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(text);
    }

    /**
     * Idling first lets any filter result or adapter change posted to the main looper be applied
     * before the list is read.
     */
    private static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.rvCategories);
    }

    /**
     * Only laid-out children are read, so rows below the visible area are left out; every row view
     * must be a TextView.
     */
    private static List<String> rows(Activity activity) {
        RecyclerView rv = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
     * position must be on screen.
     */
    private static void tapRow(Activity activity, int position) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void categoriesFromHomeAreFilteredByPrefixAndOpenTheirTerms() {
        addCategory(3, "Banking");
        addCategory(1, "assets");
        addCategory(12, "Debt");
        addCategory(5, "bonds");
        ActivityController<CategoryActivity> screen = openCategories();
        CategoryActivity categories = screen.get();
        // The rows follow neither insert order nor case-sensitive order, which would put Banking
        // and Debt before assets.
        assertEquals(Arrays.asList("assets", "Banking", "bonds", "Debt"), rows(categories));
        // Coming back to the screen keeps its one list.
        screen.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("assets", "Banking", "bonds", "Debt"), rows(categories));
        // A single back-stack entry after the restart shows the list fragment was not added a
        // second time.
        assertEquals(1, categories.getSupportFragmentManager().getBackStackEntryCount());

        // The filter matches the start of the name regardless of case, so B keeps both Banking and
        // bonds.
        type(categories, "B");
        assertEquals(Arrays.asList("Banking", "bonds"), rows(categories));
        // Position 1 of the filtered list is bonds; its screen title shows Bonds with a capital,
        // while the id extra keeps 5.
        tapRow(categories, 1);
        CategoryWordListActivity terms = follow(categories, CategoryWordListActivity.class).get();
        assertEquals("Bonds", ((TextView) terms.findViewById(R.id.tvScreenTitle)).getText().toString());
        assertEquals(5, terms.getIntent().getIntExtra("CategoryId", 0));
    }

    @Test
    public void aCategorysTermsAreFilteredAndOpenTheChosenTerm() {
        addCategory(12, "Debt");
        // credit, Bond and annuity get ids 1 to 3, Cash 4 and Capital 5; all but Capital name
        // category 12.
        addTerms("12", "credit", "Bond", "annuity");
        addTerms("3, 12", "Cash");
        addTerms("3", "Capital");
        CategoryActivity categories = openCategories().get();
        tapRow(categories, 0);
        CategoryWordListActivity terms = follow(categories, CategoryWordListActivity.class).get();
        // The term list starts with a # header row, then the terms ordered regardless of case;
        // Capital is absent because its id list is only 3.
        assertEquals(Arrays.asList("#", "annuity", "Bond", "Cash", "credit"), rows(terms));
        // Tapping the header row starts no activity.
        tapRow(terms, 0);
        assertNull(shadowOf(terms).getNextStartedActivity());

        type(terms, "C");
        assertEquals(Arrays.asList("#", "Cash", "credit"), rows(terms));
        // After filtering by C the rows are #, Cash, credit, so position 2 is credit, whose id is
        // 1 and whose category is 12.
        tapRow(terms, 2);
        Intent word = shadowOf(terms).getNextStartedActivity();
        assertEquals(WordSelectionActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("credit", word.getStringExtra("term"));
        assertEquals(1, word.getIntExtra("termId", 0));
        assertEquals(12, word.getIntExtra("categoryId", 0));
    }

    @Test
    public void aCategoryHoldsTheTermsWhoseIdListNamesItsWholeId() {
        // Ids 1 to 5; only Gamma (1, 3) and Delta (3, 1) name 1 as a whole entry, while 12 and 21
        // hold the digit 1 without matching.
        addTerms("12", "Alpha");
        addTerms("3, 12", "Beta");
        addTerms("1, 3", "Gamma");
        addTerms("3, 1", "Delta");
        addTerms("21", "Epsilon");
        assertEquals(Arrays.asList("#", "Delta", "Gamma"), rows(openCategory(1, "Accounting")));

        // The same list as a fragment on the category screen.
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        CategoryWordListFragment words = new CategoryWordListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("CategoryName", "Accounting");
        arguments.putInt("CategoryId", 1);
        words.setArguments(arguments);
        // Placed on CategoryActivity, the same list's header row shows the category name instead
        // of #.
        categories.onFragmentSwitch(words, true, "Accounting", true, "Accounting");
        pass(1000);
        assertEquals(Arrays.asList("Accounting", "Delta", "Gamma"), rows(categories));
    }

    @Test
    public void filtersMatchOnlyPrefixesAndTheTermListKeepsItsHeader() {
        addCategory(1, "Banking");
        addTerms("1", "Cash", "Cost");
        CategoryWordListActivity terms = openCategory(1, "Banking");
        // ash occurs inside Cash but not at its start, so only the header row is left; an empty
        // query brings the full list back.
        type(terms, "ash");
        assertEquals(Arrays.asList("#"), rows(terms));
        type(terms, "");
        assertEquals(Arrays.asList("#", "Cash", "Cost"), rows(terms));

        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // ank is inside Banking but not at its start, and the category list has no header, so
        // nothing is left.
        type(categories, "ank");
        assertEquals(Arrays.asList(), rows(categories));
    }

    @Test
    public void aLetterScrollsTheListToTheRowBeforeItsFirstTerm() {
        // Asset, Cash and twenty Cost rows make the list long enough to scroll; with the header at
        // 0, Asset sits at 1 and Cash at 2.
        addTerms("1", "Asset", "Cash");
        for (int i = 10; i < 30; i++) {
            addTerms("1", "Cost " + i);
        }
        CategoryWordListActivity terms = openCategory(1, "Accounting");
        // C puts position 1, the row before Cash, at the top, and A puts 0, the row before Asset.
        // B has no term of its own and gives 0 after coming from C.
        assertEquals(1, scrollTo(terms, "C"));
        assertEquals(0, scrollTo(terms, "A"));
        assertEquals(1, scrollTo(terms, "C"));
        assertEquals(0, scrollTo(terms, "B"));
    }

    /** Taps the letter on the fast scroller; gives the position then at the top of the list. */
    private static int scrollTo(Activity activity, String letter) {
        // The letter views come from a layout in the com.quavoza package; the child whose text
        // equals the letter is clicked.
        ViewGroup alphabet = activity.findViewById(com.quavoza.R.id.alphabet);
        for (int i = 0; i < alphabet.getChildCount(); i++) {
            if (((TextView) alphabet.getChildAt(i)).getText().toString().equals(letter)) {
                alphabet.getChildAt(i).performClick();
            }
        }
        // list idles the looper first, so a scroll posted by the click has taken place before the
        // position is read.
        return ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition();
    }
}
