/*
 * Shows the terms that belong to one dictionary category, taken from the launching intent, as a
 * searchable list with an alphabet fast scroller and a slide-out navigation drawer. At startup,
 * init reads the category, loads matching rows from the TBTerm table into originalCatEntities,
 * copies them into temporaryCatEntities and hands that list to the adapter. The same list object
 * is then refilled in place by onQueryTextChange, which keeps a prefix filter of the original. The
 * drawer listener, the toggle button and menuAnimation share a set of boolean flags that keep the
 * toggle icon and the sliding menu label in step with the drawer. Taps on list rows and drawer
 * items open other activities through MyStartActivity.
 */
package com.belneno.financialdictionary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.adapter.CategoryWordListAdapter;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.CatEntity;
import com.belneno.financialdictionary.utils.BaseUtils;
import com.quavoza.RecyclerViewFastScroller;
import com.quavoza.models.AlphabetItem;

import java.util.ArrayList;

/**
 * Acts as its own list-click and search-query listener, so the adapter and the SearchView call
 * straight back into this activity.
 */
public class CategoryWordListActivity extends BaseActivity implements CategoryWordListAdapter.OnListItemClickedListener, SearchView.OnQueryTextListener {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RecyclerView rvCategories;
    private CategoryWordListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * originalCatEntities holds the header entry plus every term of the category and is not
     * changed after loading; temporaryCatEntities is what the adapter shows and is rebuilt from
     * the original on each query change.
     */
    private ArrayList<CatEntity> temporaryCatEntities, originalCatEntities;
    private ImageView imgToggle, imgBack, imgMenuText;
    private TextView tvScreenTitle;
    private RecyclerViewFastScroller fastScroller;
    private RelativeLayout rlMain;
    /**
     * Slide offset from the previous onDrawerSlide call, used to tell whether the drawer is moving
     * toward open (offset rising) or toward closed (offset falling).
     */
    private float slideOffsetOld;
    /**
     * Created during construction on the thread that builds the activity, so the delayed reset of
     * isClicked runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * isClicked blocks slide-driven icon changes while a toggle tap is in progress; isOpening and
     * isClosing record which icon change has already happened, so a single drag flips the icon
     * once; isSlideOpening is the current direction of the menu label animation.
     */
    private boolean isClicked = false, isOpening = true, isClosing = false, isSlideOpening = true;
    private Intent intent;
    private CatEntity catEntity;
    private String CategoryName;
    private SearchView searchView;
    private SQLiteDatabase db;
    /**
     * Category id from the intent; 0 means no category, in which case retrieveList loads nothing.
     */
    private int id = 0;
    /**
     * Current query text, passed to the adapter when it is built and again on every change.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_word_list);
        init();
    }

    /**
     * Order matters: tvScreenTitle must be bound before getCategory writes the title, and id must
     * be read before the header entry and retrieveList use it. businessLogic comes last because
     * the adapter and the alphabet are built from the already loaded list.
     */
    void init() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        originalCatEntities = new ArrayList<>();
        temporaryCatEntities = new ArrayList<>();
        rvCategories = (RecyclerView) findViewById(R.id.rvCategories);
        fastScroller = (RecyclerViewFastScroller) findViewById(R.id.fastscroller);
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Flips the toggle's selected state once at start; together with the menuAnimation call
        // below it sets the starting look of the toggle and the menu label.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);

        // isSlideOpening starts true, so this first call flips it to false and runs the slide-out
        // branch, which ends with imgMenuText set to GONE.
        menuAnimation();

        imgBack = (ImageView) findViewById(R.id.imgBack);

        getCategory();

        // Header entry kept at position 0 of the list
        CatEntity cat = new CatEntity();
        cat.setCategory("#");
        cat.set_id(id);
        originalCatEntities.add(cat);
        // The header entry is already in originalCatEntities, so retrieveList appends terms after
        // it and copies both into temporaryCatEntities. If no rows are found, or id is 0,
        // temporaryCatEntities stays empty and the header is not shown.
        retrieveList(id);

        businessLogic();
    }

    /**
     * Wires the back button, the drawer and the toggle, attaches the adapter, and builds the
     * fast-scroller alphabet from the loaded list. The alphabet is built only here, from the
     * unfiltered list; searching later does not rebuild it.
     */
    private void businessLogic() {

        slideOffsetOld = 0;
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button first closes an open drawer; only when the drawer is already
                // closed does it act as a normal back press.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    onBackPressed();
                }
            }
        });
        // Keeps the toggle icon and the menu label in sync when the user drags the drawer by hand
        // rather than tapping the toggle.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // A rising offset while isClosing is false flips the icon once and sets isClosing,
                // so later rising offsets in the same drag do nothing. The falling branch below
                // does the reverse, guarded by isOpening. Both branches are skipped while
                // isClicked is set, because the toggle's click handler has already flipped the
                // icon.
                if (!isClicked && (slideOffset - slideOffsetOld) > 0 && !isClosing) {
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = true;
                    isOpening = false;
                } else if (!isClicked && (slideOffset - slideOffsetOld) < 0 && !isOpening) {
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = false;
                    isOpening = true;
                }
                // Saved after the comparison so the next callback measures the change from this
                // frame.
                slideOffsetOld = slideOffset;
            }

            // Fixes the flags to their final values when the drawer settles, whatever happened
            // during the slide.
            public void onDrawerOpened(View drawerView) {
                isClosing = true;
                isOpening = false;
            }

            public void onDrawerClosed(View drawerView) {
                isClosing = false;
                isOpening = true;
            }

            // Only logs the new drawer state; no flags change here.
            public void onDrawerStateChanged(int newState) {
                Log.e("States", "" + newState);
            }
        });
        // Flips the icon and the label straight away, then opens or closes the drawer depending on
        // its current state.
        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the drawer starts moving so the onDrawerSlide callbacks caused by
                // this tap do not flip the icon a second time.
                isClicked = true;
                imgToggle.setSelected(!imgToggle.isSelected());
                menuAnimation();
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                // Clears isClicked after 500 ms, so manual drags after that update the icon again.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isClicked = false;
                    }
                }, 500);
            }
        });
        // The adapter receives the same temporaryCatEntities object that onQueryTextChange later
        // clears and refills.
        mAdapter = new CategoryWordListAdapter(this, temporaryCatEntities, searchText);
        layoutManager = new LinearLayoutManager(this);
        rvCategories.setLayoutManager(layoutManager);
        rvCategories.setAdapter(mAdapter);

        // The scroller must be attached to the RecyclerView before setUpAlphabet gives it the
        // letter positions.
        fastScroller.setRecyclerView(rvCategories);

        // strAlph records which letters already have a position, so each letter keeps the first
        // position assigned to it.
        ArrayList<AlphabetItem> mAlphabetItems = new ArrayList<>();
        ArrayList<String> strAlph = new ArrayList<>();
        // All 27 items start at position 0, and a letter that gets no position in the loop below
        // keeps 0.
        AlphabetItem z = new AlphabetItem(0, "Z", false);
        AlphabetItem y = new AlphabetItem(0, "Y", false);
        AlphabetItem x = new AlphabetItem(0, "X", false);
        AlphabetItem w = new AlphabetItem(0, "W", false);
        AlphabetItem v = new AlphabetItem(0, "V", false);
        AlphabetItem u = new AlphabetItem(0, "U", false);
        AlphabetItem t = new AlphabetItem(0, "T", false);
        AlphabetItem s = new AlphabetItem(0, "S", false);
        AlphabetItem r = new AlphabetItem(0, "R", false);
        AlphabetItem q = new AlphabetItem(0, "Q", false);
        AlphabetItem p = new AlphabetItem(0, "P", false);
        AlphabetItem o = new AlphabetItem(0, "O", false);
        AlphabetItem n = new AlphabetItem(0, "N", false);
        AlphabetItem m = new AlphabetItem(0, "M", false);
        AlphabetItem l = new AlphabetItem(0, "L", false);
        AlphabetItem k = new AlphabetItem(0, "K", false);
        AlphabetItem j = new AlphabetItem(0, "J", false);
        AlphabetItem i = new AlphabetItem(0, "I", false);
        AlphabetItem h = new AlphabetItem(0, "H", false);
        AlphabetItem g = new AlphabetItem(0, "G", false);
        AlphabetItem f = new AlphabetItem(0, "F", false);
        AlphabetItem e = new AlphabetItem(0, "E", false);
        AlphabetItem d = new AlphabetItem(0, "D", false);
        AlphabetItem c = new AlphabetItem(0, "C", false);
        AlphabetItem b = new AlphabetItem(0, "B", false);
        AlphabetItem a = new AlphabetItem(0, "A", false);
        AlphabetItem num = new AlphabetItem(0, "#", false);

        // Starts at index 1 to skip the header entry at index 0.
        for (int index = 1; index < temporaryCatEntities.size(); index++) {
            String cWord = temporaryCatEntities.get(index).getCategory();

            // Null or blank terms are skipped and give no letter.
            if (cWord != null && !cWord.trim().isEmpty()) {
                // Only the first character of the term, in upper case, chooses the switch branch.
                String word = cWord.substring(0, 1).toUpperCase();
                Log.e("word", word);
                String lastAlpha = "null";
                // Cases run from Z down to A with no break until A, so a match falls through every
                // earlier letter. The matched letter takes position index - 1 the first time it
                // appears; each earlier letter not yet recorded takes index - 2. Example: with
                // [header, Asset, Cash], Asset at index 1 sets A to 0; Cash at index 2 sets C to
                // 1, then falls into B, which has no position yet, and sets B to 0.
                switch (word) {
                    // Z is the first case, so lastAlpha is set here without checking it first.
                    case "Z":
                        lastAlpha = "Z";
                        if (!strAlph.contains(word)) {
                            strAlph.add(word);
                            z.position = index - 1;
                        }
                    // lastAlpha is still "null" only when Y itself matched. Otherwise the switch
                    // fell through from a later letter, and Y takes the row just before that term.
                    // The same pattern repeats for every letter down to B.
                    case "Y":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "Y";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                y.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("Y")) {
                                strAlph.add("Y");
                                y.position = index - 2;
                            }
                        }
                    case "X":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "X";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                x.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("X")) {
                                strAlph.add("X");
                                x.position = index - 2;
                            }
                        }
                    case "W":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "W";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                w.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("W")) {
                                strAlph.add("W");
                                w.position = index - 2;
                            }
                        }
                    case "V":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "V";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                v.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("V")) {
                                strAlph.add("V");
                                v.position = index - 2;
                            }
                        }
                    case "U":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "U";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                u.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("U")) {
                                strAlph.add("U");
                                u.position = index - 2;
                            }
                        }
                    case "T":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "T";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                t.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("T")) {
                                strAlph.add("T");
                                t.position = index - 2;
                            }
                        }
                    case "S":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "S";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                s.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("S")) {
                                strAlph.add("S");
                                s.position = index - 2;
                            }
                        }
                    case "R":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "R";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                r.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("R")) {
                                strAlph.add("R");
                                r.position = index - 2;
                            }
                        }
                    case "Q":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "Q";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                q.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("Q")) {
                                strAlph.add("Q");
                                q.position = index - 2;
                            }
                        }
                    case "P":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "P";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                p.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("P")) {
                                strAlph.add("P");
                                p.position = index - 2;
                            }
                        }
                    case "O":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "O";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                o.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("O")) {
                                strAlph.add("O");
                                o.position = index - 2;
                            }
                        }
                    case "N":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "N";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                n.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("N")) {
                                strAlph.add("N");
                                n.position = index - 2;
                            }
                        }
                    case "M":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "M";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                m.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("M")) {
                                strAlph.add("M");
                                m.position = index - 2;
                            }
                        }
                    case "L":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "L";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                l.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("L")) {
                                strAlph.add("L");
                                l.position = index - 2;
                            }
                        }
                    case "K":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "K";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                k.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("K")) {
                                strAlph.add("K");
                                k.position = index - 2;
                            }
                        }
                    case "J":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "J";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                j.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("J")) {
                                strAlph.add("J");
                                j.position = index - 2;
                            }
                        }
                    case "I":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "I";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                i.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("I")) {
                                strAlph.add("I");
                                i.position = index - 2;
                            }
                        }
                    case "H":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "H";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                h.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("H")) {
                                strAlph.add("H");
                                h.position = index - 2;
                            }
                        }
                    case "G":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "G";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                g.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("G")) {
                                strAlph.add("G");
                                g.position = index - 2;
                            }
                        }
                    case "F":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "F";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                f.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("F")) {
                                strAlph.add("F");
                                f.position = index - 2;
                            }
                        }
                    case "E":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "E";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                e.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("E")) {
                                strAlph.add("E");
                                e.position = index - 2;
                            }
                        }
                    case "D":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "D";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                d.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("D")) {
                                strAlph.add("D");
                                d.position = index - 2;
                            }
                        }
                    case "C":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "C";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                c.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("C")) {
                                strAlph.add("C");
                                c.position = index - 2;
                            }
                        }
                    case "B":
                        if (lastAlpha.equals("null")) {
                            lastAlpha = "B";
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                b.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("B")) {
                                strAlph.add("B");
                                b.position = index - 2;
                            }
                        }
                    // A ends the fall-through. It takes index - 1 when a term starts with A, or
                    // index - 2 when it is reached from a later letter, then breaks before the
                    // default branch.
                    case "A":
                        if (lastAlpha.equals("null")) {
                            if (!strAlph.contains(word)) {
                                strAlph.add(word);
                                a.position = index - 1;
                            }
                        } else {
                            if (!strAlph.contains("A")) {
                                strAlph.add("A");
                                a.position = index - 2;
                            }
                        }
                        break;
                    // Terms whose first character is not A to Z land here directly; lastAlpha is
                    // always "null" at this point, so the first such term sets the "#" position to
                    // index - 1.
                    default:
                        if (lastAlpha.equals("null")) {
                            if (!strAlph.contains("#")) {
                                strAlph.add("#");
                                num.position = index - 1;
                            }
                        }
                        break;
                }
            }
        }
        // Items are handed to the scroller in #, A to Z order, the reverse of the order the switch
        // checks them.
        mAlphabetItems.add(num);
        mAlphabetItems.add(a);
        mAlphabetItems.add(b);
        mAlphabetItems.add(c);
        mAlphabetItems.add(d);
        mAlphabetItems.add(e);
        mAlphabetItems.add(f);
        mAlphabetItems.add(g);
        mAlphabetItems.add(h);
        mAlphabetItems.add(i);
        mAlphabetItems.add(j);
        mAlphabetItems.add(k);
        mAlphabetItems.add(l);
        mAlphabetItems.add(m);
        mAlphabetItems.add(n);
        mAlphabetItems.add(o);
        mAlphabetItems.add(p);
        mAlphabetItems.add(q);
        mAlphabetItems.add(r);
        mAlphabetItems.add(s);
        mAlphabetItems.add(t);
        mAlphabetItems.add(u);
        mAlphabetItems.add(v);
        mAlphabetItems.add(w);
        mAlphabetItems.add(x);
        mAlphabetItems.add(y);
        mAlphabetItems.add(z);

        // Hands over all 27 items, including letters that no term starts with.
        fastScroller.setUpAlphabet(mAlphabetItems);
    }

    /**
     * Closes the drawer first, then chooses the target activity from the tapped view's id. Home
     * and recent search open the same activity, told apart only by the isRecentSearch extra. An id
     * matching none of the cases just closes the drawer.
     */
    public void onDrawerItemClicked(View view) {

        drawerLayout.closeDrawers();

        switch (view.getId()) {
            case R.id.item_home:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isRecentSearch", false);
                MyStartActivity(intent);
                break;
            case R.id.item_recent_search:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isRecentSearch", true);
                MyStartActivity(intent);
                break;
            case R.id.item_category:
                intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("isThroughDrawer", true);
                MyStartActivity(intent);
                break;
            case R.id.item_totd:
                intent = new Intent(this, TotdActivity.class);
                MyStartActivity(intent);
                break;
            case R.id.item_favourites:
                intent = new Intent(this, FavouritiesListActivity.class);
                MyStartActivity(intent);
                break;
            case R.id.item_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                MyStartActivity(intent);
                break;
        }
    }

    /**
     * Reads both extras from the launching intent and shows the capitalised category name as the
     * screen title.
     */
    void getCategory() {
        CategoryName = BaseUtils.capitalizeString(getIntent().getExtras().getString("CategoryName"));
        tvScreenTitle.setText(CategoryName);
        // Stored in the field so the header entry and retrieveList use the same id.
        id = getIntent().getExtras().getInt("CategoryId");
    }

    /**
     * Appends matching terms to originalCatEntities, then makes temporaryCatEntities a copy of it.
     * It queries every row of TBTerm and filters in Java, because categoryID holds a list of ids
     * in one text column.
     */
    public void retrieveList(int id) {
        DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(this);
        SQLiteDatabase db = dictionaryDbHelper.getReadableDatabase();

        // With id 0 there is no query, so both lists keep only what init put there.
        if (id != 0) {

            String[] projection = {
                    "_id",
                    "categoryID",
                    "term"
            };

            // Case-insensitive ascending order, so the list and the fast-scroller letters follow
            // the alphabet whatever the case of the terms.
            String sortOrder = "term COLLATE NOCASE ASC";

            Cursor cursor = db.query(
                    "TBTerm",  // The table to query
                    projection,               // The columns to return
                    null,                                // The columns for the WHERE clause
                    null,                            // The values for the WHERE clause
                    null,                                // don't group the rows
                    null,                                // don't filter by row groups
                    sortOrder                                 // The sort order
            );

            // The clear-and-copy into temporaryCatEntities happens only inside this branch, so an
            // empty table leaves the shown list untouched.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {

                    // Splits on exactly a comma followed by a space, and each part is compared
                    // whole. For example, "2, 15, 7" matches id 15 but not id 1, while "2,15"
                    // stays one part and matches neither.
                    String[] categoryIds = cursor.getString(cursor.getColumnIndex("categoryID")).split(", ");
                    for (int j = 0; j < categoryIds.length; j++) {
                        catEntity = new CatEntity();
                        // On the first matching id the row is added once and the inner loop stops,
                        // so a row that repeats the id is not added twice.
                        if (categoryIds[j].equals(String.valueOf(id))) {
                            catEntity.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                            catEntity.setCategory(cursor.getString(cursor.getColumnIndex("term")));
                            originalCatEntities.add(catEntity);
                            break;
                        }
                    }
                    cursor.moveToNext();
                }
                // The rows are added in query order after the header, so the header stays at index
                // 0 of both lists.
                temporaryCatEntities.clear();
                temporaryCatEntities.addAll(originalCatEntities);
            }
            cursor.close();
            // Keeps the field in step with the argument, which onListItemClicked sends on as
            // categoryId.
            this.id = id;
        }
    }

    /**
     * Each call flips isSlideOpening and animates the menu label the other way, so calls must come
     * in pairs with the toggle's selected flips to keep the two in step.
     */
    void menuAnimation() {
        isSlideOpening = !isSlideOpening;
        if (isSlideOpening) {
            // Slides in from one label width to the left over 400 ms; the label is made visible
            // when the animation starts so the slide can be seen.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", -1 * imgMenuText.getWidth(), 0);
            moveX.setDuration(400);
            moveX.setInterpolator(new AccelerateDecelerateInterpolator());
            moveX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    imgMenuText.setVisibility(View.VISIBLE);
                }
            });
            moveX.start();
        } else {
            // Slides out to one label width to the left, then sets GONE at the end so the hidden
            // label takes no layout space.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", 0, -1 * imgMenuText.getWidth());
            moveX.setDuration(400);
            moveX.setInterpolator(new AccelerateDecelerateInterpolator());
            moveX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imgMenuText.setVisibility(View.GONE);
                }
            });
            moveX.start();
        }
    }

    /**
     * Opens the word screen with the term text, its row id and the current category id as extras.
     */
    @Override
    public void onListItemClicked(CatEntity term) {
        Intent intent = new Intent(CategoryWordListActivity.this, WordSelectionActivity.class);
        intent.putExtra("term", term.getCategory());
        intent.putExtra("termId", term.get_id());
        intent.putExtra("categoryId", id);
        MyStartActivity(intent);
    }

    /**
     * Brings an existing instance of the target activity in the task to the front instead of
     * stacking a new one. Returns true only when startActivity did not throw; an
     * ActivityNotFoundException is swallowed and gives false, and the callers here ignore the
     * result.
     */
    private boolean MyStartActivity(Intent intent) {
        boolean res = false;
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            res = true;
        } catch (ActivityNotFoundException e) {
        }
        return res;
    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering happens only as the text
     * changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Rebuilds temporaryCatEntities from originalCatEntities in place, then tells the adapter the
     * new query.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            searchText = newText;
            // Cleared first, so if the filter below throws partway, the adapter still gets
            // whatever was added before the error.
            temporaryCatEntities.clear();
            try {
                // A non-empty query keeps the header entry first, then adds terms that start with
                // the query, ignoring case. For example, "ca" keeps "Cash" and "Capital" but not
                // "Asset" or "Bad Debt". An empty query restores the full list, header included.
                if (!newText.isEmpty()) {
                    temporaryCatEntities.add(originalCatEntities.get(0));
                    for (int i = 1; i < originalCatEntities.size(); i++) {
                        if (originalCatEntities.get(i).getCategory().toLowerCase().startsWith(newText.toLowerCase())) {
                            temporaryCatEntities.add(originalCatEntities.get(i));
                        }
                    }
                } else
                    temporaryCatEntities.addAll(originalCatEntities);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both the filtered and the empty-query paths, so the adapter always sees
            // the refilled list and the current text.
            mAdapter.updateList(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the SearchView go on with its own handling of the text change.
        return false;
    }
}
