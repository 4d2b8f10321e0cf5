/*
 * Runs the home screen of a dictionary of financial terms, backed by a local SQLite database. It
 * shows the term of the day, a list of recent searches, a prefix search with suggestions, a
 * handwriting pad that feeds letters into the search, and a navigation drawer. onCreate registers
 * a receiver that closes a sync progress dialog, then init binds the views and opens the database,
 * and loadComponent wires the listeners and adapters. The header has three states, read from the
 * app bar's top and the search area's visibility: home (expanded), recent searches, and search.
 * expandingView, deflatingView, expandingSearch and deflatingSearch move between these states.
 */
package com.belneno.financialdictionary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.adapter.RecentSearchAdapter;
import com.belneno.financialdictionary.adapter.SearchAdapter;
import com.belneno.financialdictionary.application.Sync;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.CatEntity;
import com.belneno.financialdictionary.entities.RecentEntity;
import com.belneno.financialdictionary.utils.BaseUtils;
import com.belneno.scribbleview.ScribbleView;
import com.tooltip.Tooltip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the four listener interfaces, so this activity receives recent-list taps,
 * search-result taps, letters from the handwriting pad and SearchView text changes.
 */
public class HomeActivity extends BaseActivity implements RecentSearchAdapter.OnListItemClickedListener, SearchAdapter.OnSearchListItemClickedListener, ScribbleView.OnTextClickedListener, SearchView.OnQueryTextListener
{
    private Dialog dialog;
    private Button btnCancel;
    private AppBarLayout appBarLayout;
    /**
     * True while the header shows recent searches. It is read from the launching intent's extras
     * and reset by expandingView (false) and deflatingView (true). The delayed check in onResume
     * compares it with the real header state.
     */
    private boolean isRecentSearch;
    private RelativeLayout rlSearchArea;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private CoordinatorLayout clMain;
    /**
     * Set by the first back press on the home view and cleared 2000 ms later. A second press while
     * it is set leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    private Toolbar toolbar;
    private TextView tvRecentSearch, tvTOTDATE, tvToolbarText, tvTermOfTheDay, tvTermOfTheDayEngMeaning, tvTermOfTheDayArbMeaning;
    private LinearLayout btnChange;
    private ImageView imgMore, imgNoRecentSearch, imgToggle, imgMenuText, imgTutRecentSearch, imgTutTermOfTheDay;
    private RelativeLayout llBack, rlTotdArea, rlTotdContent, rlNoTotdContent;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager searchLayoutManager;
    private RecyclerView rvRecentSearch,rvSearch;
    private CardView cvLayout;
    private RecentSearchAdapter adapter;
    private SearchAdapter searchAdapter;
    private ArrayList<CatEntity> SearchList;
    /**
     * Created with the activity on the UI thread, so its runnables run on the main looper. That
     * lets them touch views directly.
     */
    private final Handler handler = new Handler();
    /**
     * isClicked blocks icon flips from drawer slides for 500 ms after a toggle tap, which has
     * already flipped the icon. isOpening and isClosing record which way the icon was last
     * flipped, so a slide flips it only once per direction. isSlideOpening is inverted by every
     * menuAnimation call.
     */
    private boolean isClicked = false, isOpening = true, isClosing = false, isSlideOpening = true;
    private Animation FadeIn, FadeOut;
    /**
     * Drawer slide offset from the previous callback. The sign of the difference gives the drag
     * direction.
     */
    private float slideOffsetOld;
    /**
     * Whether TBTotd already holds a row for the queried date. retrieveTotd uses it to avoid
     * inserting a second row.
     */
    private boolean isInTotd = false;
    private CardView cvSearchView, cvSearchViewOutside, cvSearchViewInside;
    private SQLiteDatabase db;
    private ContentValues values;
    /**
     * Filled by retrieveTotd. They are not reset when a date has no term of the day, so they keep
     * whatever was loaded before.
     */
    private String word, wordMeaning, wordArbMeaning;
    private boolean isFromDrawer;
    private String PREFS_NAME;
    private SharedPreferences settings;
    /**
     * _id in TBTerm of the current term of the day. It is also the parent_term_id that
     * retrieveTotd uses to find the second meaning.
     */
    private int id;
    private SearchView svTextInside;
    private EditText etTextOutside;
    private Intent intent;
    private View v, vSearchView;
    private ArrayList<RecentEntity> list = new ArrayList<RecentEntity>();
    private MyBroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //Register receiver
        receiver = new MyBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy. The receiver only closes the sync dialog.
        this.registerReceiver(receiver, new IntentFilter(MyBroadcastReceiver.ACTION));
        PREFS_NAME = getResources().getString(R.string.Prefs_name);
        // Every tutorial flag below lives in this preferences file, and it must be set before
        // init, because click listeners wired there write to it.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean firstTimeOp = settings.getBoolean("RecentSearchTut",true);
        boolean firstTimeOpTotd = settings.getBoolean("TOTDTut",true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.isRecentSearch = extras.getBoolean("isRecentSearch");
        }
        // The cancel button only dismisses the dialog and shows a notice. Nothing else is stopped
        // from here.
        View DialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog_layout, null);
        dialog = new Dialog(this);
        btnCancel = (Button) DialogView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(HomeActivity.this, "Syncing Terms in the Background!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setContentView(DialogView);
        // The sync flag is read once at creation. After that, the dialog closes only through the
        // cancel button, the receiver, or onDestroy.
        if (Sync.syncStatus) {
            dialog.show();
        }
        init();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the extras check in onResume sees the new isRecentSearch
        // value instead of the original launch intent's.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the recent list on every return to this screen, so terms viewed elsewhere show
        // up at once.
        if (adapter != null) {
            retrieveRecentSearches();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.isRecentSearch = extras.getBoolean("isRecentSearch");
            // The extra is removed after it is read. A later resume, such as coming back from a
            // detail screen, then keeps the header as the user left it instead of forcing the
            // recent view again.
            getIntent().removeExtra("isRecentSearch");
        }
        // Loaded before toShowTut, which starts this same animation on the term-of-the-day hint.
        FadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // The recent-search hint keeps showing until the user taps btnChange, which stores false
        // for this key.
        boolean showRecentSearchTut = settings.getBoolean("RecentSearchTut",true);
        if (showRecentSearchTut) {
            imgTutRecentSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Tooltip.Builder(v, R.style.Tooltip2).setCancelable(true)
                            .setDismissOnClick(false).setCornerRadius(20).setGravity(Gravity.BOTTOM).setText("Click to show hidden View to browse through Recently viewed terms").show();
                }
            });
            imgTutRecentSearch.startAnimation(FadeOut);
        } else {
            imgTutRecentSearch.setVisibility(View.GONE);
        }
        Calendar calendar = Calendar.getInstance();
        // The yyyy-MM-dd text is compared as-is with the idate and totd_date columns, so both must
        // use this exact format.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(calendar.getTime());
        retrieveTotd(formattedDate);
        tvTermOfTheDay.setText(word);
        tvTermOfTheDayEngMeaning.setText(wordMeaning);
        tvTermOfTheDayArbMeaning.setText(wordArbMeaning);
        // After retrieveTotd, which shows the hint whenever today has a term.
        toShowTut();
        // Matches the header to isRecentSearch after a one-second delay. A recent request on an
        // expanded header (top 0) collapses it. A recent request while the search area is open
        // hides search and shows recents. A home request on a collapsed header expands it, hiding
        // the search area first if it is visible. Any other combination leaves the header as it
        // is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRecentSearch && appBarLayout.getTop() == 0) {
                    rlSearchArea.setVisibility(View.GONE);
                    deflatingView();
                } else if (isRecentSearch && rlSearchArea.getVisibility() == View.VISIBLE) {
                    rlSearchArea.setVisibility(View.GONE);
                    deflatingView();
                } else if (!isRecentSearch && appBarLayout.getTop() < 0 && rlSearchArea.getVisibility()==View.VISIBLE) {
                    rlSearchArea.setVisibility(View.GONE);
                    expandingView();
                } else if (!isRecentSearch && appBarLayout.getTop() < 0) {
                    expandingView();
                }
            }
        }, 1000);
    }


    /**
     * Shows the term-of-the-day hint with a fading animation until the user opens the term of the
     * day once. At that point rlTotdArea's click handler stores false for TOTDTut and this method
     * hides the hint.
     */
    void toShowTut(){
        boolean showTotdTut = settings.getBoolean("TOTDTut",true);
        if(showTotdTut){
            imgTutTermOfTheDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Tooltip.Builder(v, R.style.Tooltip).setCancelable(true)
                            .setDismissOnClick(false).setCornerRadius(20).setGravity(Gravity.BOTTOM).setText("Clicking on this will take you to the term of the page.").show();
                }
            });
            imgTutTermOfTheDay.startAnimation(FadeOut);
        }else{
            imgTutTermOfTheDay.setVisibility(View.GONE);
        }

    }
    /**
     * Each call inverts isSlideOpening and then slides imgMenuText by its own width. When opening,
     * it is made visible at the start and moves in from the left. When closing, it moves out to
     * the left and is hidden at the end. init calls it once, and because the flag starts true,
     * that first call closes it.
     */
    void menuAnimation(){
        isSlideOpening = !isSlideOpening;
        if (isSlideOpening) {
            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", -imgMenuText.getWidth(), 0);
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
            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", 0, -imgMenuText.getWidth());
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
    void init() {
        setSupportActionBar(toolbar);
        SearchList = new ArrayList<>();
        imgTutRecentSearch = (ImageView) findViewById(R.id.imgTutRecentSearch);
        imgTutTermOfTheDay = (ImageView) findViewById(R.id.imgTutTermOfTheDay);
        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Inverts the toggle's selected state together with the menuAnimation call below. Every
        // later flip of the icon is also paired with menuAnimation, so the icon and the label stay
        // in step.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);
        menuAnimation();
        imgNoRecentSearch = (ImageView) findViewById(R.id.imgNoRecentSearch);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        llBack = (RelativeLayout) findViewById(R.id.llBack);
        rlSearchArea = (RelativeLayout) findViewById(R.id.rlSearchArea);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        tvToolbarText = (TextView) findViewById(R.id.tvToolbarText);
        tvRecentSearch = (TextView) findViewById(R.id.tvRecentSearch);
        tvTOTDATE = (TextView) findViewById(R.id.tvTOTDATE);
        tvTermOfTheDay = (TextView) findViewById(R.id.tvTermOfTheDay);
        tvTermOfTheDayEngMeaning = (TextView) findViewById(R.id.tvTermOfTheDayEngMeaning);
        tvTermOfTheDayArbMeaning = (TextView) findViewById(R.id.tvTermOfTheDayArbMeaning);
        btnChange = (LinearLayout) findViewById(R.id.btnChange);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        rvRecentSearch = (RecyclerView) findViewById(R.id.rvRecentSearch);
        rvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        cvLayout = (CardView) findViewById(R.id.cvLayout);
        cvSearchView = (CardView) findViewById(R.id.cvSearchView);
        cvSearchViewOutside = (CardView) findViewById(R.id.cvSearchViewOutside);
        cvSearchViewInside = (CardView) findViewById(R.id.cvSearchViewInside);
        vSearchView = findViewById(R.id.vSearchView);
        rlTotdArea = (RelativeLayout) findViewById(R.id.rlTotdArea);
        rlTotdContent = (RelativeLayout) findViewById(R.id.rlTotdContent);
        rlNoTotdContent = (RelativeLayout) findViewById(R.id.rlNoTotdContent);
        // Opening the term of the day dismisses its hint for good by writing false to TOTDTut,
        // then starts TotdActivity.
        rlTotdArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgTutTermOfTheDay.clearAnimation();
                imgTutTermOfTheDay.setVisibility(View.GONE);
                settings.edit().putBoolean("TOTDTut",false).apply();
                intent = new Intent(HomeActivity.this, TotdActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        // With dragging off, the user cannot pull the app bar open or shut. The header changes
        // only through the expand and collapse methods here.
        setAppBarDragging(false);
        svTextInside = (SearchView) findViewById(R.id.svTextInside);
        svTextInside.setOnQueryTextListener(this);
        // The handwriting pad floats above the whole screen and reports letters to onTextClicked.
        clMain = (CoordinatorLayout) findViewById(R.id.clMain);
        ScribbleView scribbleView = new ScribbleView(this, this);
        scribbleView.setElevation(dp2px(16));
        clMain.addView(scribbleView, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One writable connection is opened here and kept for the life of the activity. Every
        // query and insert below goes through this db field.
        DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(this);
        db = dictionaryDbHelper.getWritableDatabase();
        values = new ContentValues();
        // The screen starts in the home state: the recent-search card and the search area are both
        // hidden.
        cvLayout.setVisibility(View.GONE);
        rlSearchArea.setVisibility(View.GONE);
        toolbar.setTitle("");
        // Dismisses the recent-search hint for good, then toggles the header. A collapsed app bar
        // (top below 0) is expanded back to home; an expanded one switches to the recent view.
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imgTutRecentSearch.clearAnimation();
                imgTutRecentSearch.setVisibility(View.GONE);
                settings.edit().putBoolean("RecentSearchTut",false).apply();
                if (appBarLayout.getTop() < 0) {
                    expandingView();
                } else {
                    deflatingView();
                }
            }
        });
        // The adapters hold the same list objects that retrieveRecentSearches() and
        // onQueryTextChange fill. Those lists must be cleared and refilled in place, not
        // reassigned.
        adapter = new RecentSearchAdapter(this,list);
        searchAdapter = new SearchAdapter(this,SearchList);
        // Runs after both adapters exist, because it calls adapter.notifyDataSetChanged.
        // loadComponent then attaches the adapters to their RecyclerViews.
        retrieveRecentSearches();
        loadComponent();
    }

    void loadComponent() {
        slideOffsetOld=0;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(calendar.getTime());
        // For a date text of the form yyyy-03-dd, the parts are year, "03" and day. The switch
        // turns "03" into "March", and the label reads year, month name, then the zero-padded day.
        String[] separated = formattedDate.split("-");
        // The month is zero-padded ("01"), so it is normalized before matching
        switch (String.valueOf(Integer.parseInt(separated[1]))) {
            case "1":
                separated[1] = "January";
                break;
            case "2":
                separated[1] = "February";
                break;
            case "3":
                separated[1] = "March";
                break;
            case "4":
                separated[1] = "April";
                break;
            case "5":
                separated[1] = "May";
                break;
            case "6":
                separated[1] = "June";
                break;
            case "7":
                separated[1] = "July";
                break;
            case "8":
                separated[1] = "August";
                break;
            case "9":
                separated[1] = "September";
                break;
            case "10":
                separated[1] = "October";
                break;
            case "11":
                separated[1] = "November";
                break;
            case "12":
                separated[1] = "December";
                break;
            default:
                break;
        }
        tvTOTDATE.setText(separated[0] + " " + separated[1] + " " + separated[2]);
        // The term of the day is loaded here and again on every onResume. The TBTotd check inside
        // retrieveTotd stops these repeat calls from inserting duplicate rows.
        retrieveTotd(formattedDate);
        tvTermOfTheDay.setText(word);
        tvTermOfTheDayEngMeaning.setText(wordMeaning);
        tvTermOfTheDayArbMeaning.setText(wordArbMeaning);
        // Tapping the search placeholder shows the floating search card and clears any earlier
        // query before the search slides into place.
        vSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvSearchViewOutside.setVisibility(View.VISIBLE);
                svTextInside.setQuery("",true);
                expandingSearch();
            }
        });

        drawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        // Works out the drag direction from the change in offset. For example,
                        // offsets 0.1 then 0.3 give +0.2: while isClosing is false, the icon flips
                        // once and isClosing becomes true, so 0.5 does not flip it again. A later
                        // drop from 0.5 to 0.4 gives -0.1 and flips it back, because isOpening is
                        // false.
                        if (!isClicked) {
                            float moveFactor = (slideOffset - slideOffsetOld);
                            if (!isClicked && moveFactor > 0.0f && !isClosing) {
                                imgToggle.setSelected(!imgToggle.isSelected());
                                menuAnimation();
                                isClosing = true;
                                isOpening = false;
                            } else if (!isClicked && moveFactor < 0.0f && !isOpening) {
                                imgToggle.setSelected(!imgToggle.isSelected());
                                menuAnimation();
                                isClosing = false;
                                isOpening = true;
                            }
                        }
                        // Stored on every callback, even while isClicked blocks flips, so the next
                        // difference is measured from the latest frame.
                        slideOffsetOld = slideOffset;
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // A fully open drawer leaves the flags as if an opening flip had already
                        // happened, so only a closing movement flips the icon next.
                        isClosing = true;
                        isOpening = false;

                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Mirror of onDrawerOpened. After a full close, only an opening movement
                        // flips the icon next.
                        isClosing = false;
                        isOpening = true;
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        Log.e("States",""+newState);
                    }
                });

        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is flipped right away, and isClicked makes onDrawerSlide skip its own
                // flip during the animated open or close that follows. The flag clears after 500
                // ms.
                isClicked = true;
                imgToggle.setSelected(!imgToggle.isSelected());
                menuAnimation();
                if (drawerLayout.isDrawerOpen(navigationView))
                    drawerLayout.closeDrawer(navigationView);
                else
                    drawerLayout.openDrawer(navigationView);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 500);
            }
        });

        layoutManager=new LinearLayoutManager(this);
        searchLayoutManager=new LinearLayoutManager(this);
        rvRecentSearch.setLayoutManager(layoutManager);
        rvSearch.setLayoutManager(searchLayoutManager);
        rvSearch.setAdapter(searchAdapter);
        rvRecentSearch.setAdapter(this.adapter);
    }
    /**
     * setFlags replaces any flags already on the intent with REORDER_TO_FRONT, so a running
     * instance of the target activity is brought forward instead of being created again. Returns
     * false when no activity can handle the intent. The callers here ignore the result.
     */
    private boolean MyStartActivity(Intent aIntent) {

        boolean res = false;
        try {
            aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(aIntent);
            res = true;
        }
        catch (ActivityNotFoundException e) {

        }
        return res;
    }

    /**
     * Closes the drawer first, then acts on the tapped item. Home expands the header only when it
     * is collapsed. Recent search collapses an expanded header, or closes an open search with the
     * flag set so that deflatingSearch moves on to the recent view when its animation ends.
     */
    public void onDrawerItemClicked(View view) {
        drawerLayout.closeDrawers();
        switch (view.getId()) {
            case R.id.item_home:
                if (appBarLayout.getTop() < 0) {
                    expandingView();
                }
                break;
            case R.id.item_recent_search:
                if (appBarLayout.getTop() == 0) {
                    deflatingView();
                } else if(rlSearchArea.getVisibility()==View.VISIBLE){
                    deflatingSearch(true);

                }
                break;
            case R.id.item_category:
                intent = new Intent(HomeActivity.this, CategoryActivity.class);
                // Tells CategoryActivity that it was opened from the drawer.
                intent.putExtra("isThroughDrawer", true);
                MyStartActivity(intent);
                break;
            case R.id.item_totd:
                intent = new Intent(HomeActivity.this, TotdActivity.class);
                MyStartActivity(intent);
                break;
            case R.id.item_favourites:
                intent = new Intent(HomeActivity.this, FavouritiesListActivity.class);
                MyStartActivity(intent);
                break;
            case R.id.item_about_us:
                intent = new Intent(HomeActivity.this, AboutUsActivity.class);
                MyStartActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Collapses the app bar and slides the floating search card from the search placeholder's y
     * down to the bottom of the toggle icon over 250 ms. When the slide ends, the floating card is
     * replaced by the real SearchView, which takes focus and opens the soft keyboard.
     */
    public void expandingSearch() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(cvSearchViewOutside, "translationY", cvSearchView.getY(), imgToggle.getBottom());
        anim.setDuration(250);
        appBarLayout.setExpanded(false, true);
        rlSearchArea.setVisibility(View.VISIBLE);
        final AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cvSearchViewInside.setVisibility(View.VISIBLE);
                cvSearchViewOutside.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_IMPLICIT_ONLY);
                svTextInside.requestFocus();
                imm.showSoftInput(svTextInside,InputMethodManager.SHOW_FORCED);
            }
        });
        set.start();
    }

    public void deflatingSearch(boolean FromDrawer) {
        // Kept in a field because the end listener reads it after the animation, not when this
        // method is called.
        isFromDrawer = FromDrawer;
        ObjectAnimator anim = ObjectAnimator.ofFloat(cvSearchViewOutside, "translationY", imgToggle.getBottom(), cvSearchView.getY());
        anim.setDuration(250);
        // Both search cards are hidden at once while the app bar expands. The search area itself
        // is hidden only when the animation ends, and then, when the call came from the drawer,
        // the recent view is shown.
        appBarLayout.setExpanded(true, true);
        cvSearchViewInside.setVisibility(View.GONE);
        cvSearchViewOutside.setVisibility(View.GONE);
        final AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rlSearchArea.setVisibility(View.GONE);
                if(isFromDrawer==true) {
                    deflatingView();
                }
            }
        });
        set.start();

    }

    /**
     * Returns the header to the home state. llBack goes back to WRAP_CONTENT height with its
     * gradient, the recent-search title scales in, and the recent card is hidden.
     */
    public void expandingView() {
        isRecentSearch = false;
        tvToolbarText.setVisibility(View.GONE);
        llBack.setBackgroundResource(R.drawable.main_screen_below_gradient);
        toolbar.setTitle("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llBack.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llBack.setLayoutParams(params);

        // The 0-to-0 values are placeholders. setupStartValues records llBack's current bounds
        // now, and after the height change is laid out, setupEndValues in the pre-draw listener
        // records the new bounds. The animator then runs from the old bounds to the new ones.
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        PropertyValuesHolder pvhRoundness = PropertyValuesHolder.ofFloat("roundness", 0f, 0f);

        final Animator collapseExpandAnim = ObjectAnimator.ofPropertyValuesHolder(llBack, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRoundness);
        collapseExpandAnim.setupStartValues();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tvRecentSearch, "scaleX", 0.0f, 1.0f);
        scaleX.setDuration(500);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tvRecentSearch, "scaleY", 0.0f, 1.0f);
        scaleY.setDuration(500);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.start();
        // The listener removes itself on its first call, so it runs once per expand, on the first
        // frame after the new layout. Returning false skips that frame's draw, so the animation
        // starts from the old bounds without a flash of the final layout.
        llBack.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Moves btnChange to 32 dp above llBack's new bottom edge.
                ObjectAnimator btnChangeAnim = ObjectAnimator.ofFloat(btnChange, "y", llBack.getBottom() - dp2px(32));

                llBack.getViewTreeObserver().removeOnPreDrawListener(this);
                btnChangeAnim.setDuration(500);
                btnChangeAnim.start();
                collapseExpandAnim.setupEndValues();

                collapseExpandAnim.setDuration(500);
                collapseExpandAnim.start();
                ObjectAnimator imgMoreAnim = ObjectAnimator.ofFloat(imgMore, "rotation", 180, 0);
                imgMoreAnim.setDuration(500);
                imgMoreAnim.start();
                return false;
            }
        });
        cvLayout.setVisibility(View.GONE);
        appBarLayout.setExpanded(true);
    }

    /**
     * Switches to the recent-search state. The app bar collapses, llBack fills its parent in the
     * primary colour, the recent title scales out and is replaced by the toolbar label, and the
     * recent card becomes visible. The bounds animation works the same way as in expandingView.
     */
    public void deflatingView() {
        isRecentSearch = true;
        appBarLayout.setExpanded(false);
        toolbar.setTitle("");
        llBack.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llBack.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        llBack.setLayoutParams(params);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tvRecentSearch, "scaleX", 1.0f, 0.0f);
        scaleX.setDuration(500);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tvRecentSearch, "scaleY", 1.0f, 0.0f);
        scaleY.setDuration(500);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvToolbarText.setVisibility(View.VISIBLE);
                tvToolbarText.setText("Recent Search");
            }
        });
        scaleSet.start();
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        PropertyValuesHolder pvhRoundness = PropertyValuesHolder.ofFloat("roundness", 0f, 0f);
        final Animator collapseExpandAnim = ObjectAnimator.ofPropertyValuesHolder(llBack, pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRoundness);
        collapseExpandAnim.setupStartValues();
        llBack.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                ObjectAnimator btnChangeAnim = ObjectAnimator.ofFloat(btnChange, "y", llBack.getBottom() - dp2px(32));
                llBack.getViewTreeObserver().removeOnPreDrawListener(this);
                btnChangeAnim.setDuration(500);
                btnChangeAnim.start();
                collapseExpandAnim.setupEndValues();
                collapseExpandAnim.setDuration(500);
                collapseExpandAnim.start();
                // Turns the more icon a half turn. expandingView turns it back from 180 to 0.
                ObjectAnimator imgMoreAnim = ObjectAnimator.ofFloat(imgMore, "rotation", 0, 180);
                imgMoreAnim.setDuration(500);
                imgMoreAnim.start();
                cvLayout.invalidate();
                return false;
            }
        });
        cvLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Scales by the display density and truncates toward zero. At density 2.0, for example, 32 dp
     * becomes 64 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Refills the shared list in place, newest first by descending _id. Each row gives a term and
     * the id of the term it points to. When the table is empty, the list is hidden and the
     * placeholder image is shown instead.
     */
    void retrieveRecentSearches() {

        list.clear();
        String[] projection = {
                "term",
                "term_id"
        };
        String sortOrder = "_id DESC";
        // The cursor is closed at the end on both branches.
        Cursor c = db.query("TBRecentSearch", projection, null, null, null, null, sortOrder);
        if (c.getCount() == 0) {
            rvRecentSearch.setVisibility(View.GONE);
            imgNoRecentSearch.setVisibility(View.VISIBLE);
        } else {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                RecentEntity recentEntity = new RecentEntity();
                recentEntity.set_id(c.getInt(c.getColumnIndex("term_id")));
                recentEntity.setTerm(c.getString(c.getColumnIndex("term")));
                list.add(recentEntity);
                c.moveToNext();
            }

            adapter.notifyDataSetChanged();
            rvRecentSearch.setVisibility(View.VISIBLE);
            imgNoRecentSearch.setVisibility(View.GONE);

        }
        c.close();
    }

    /**
     * Looks up two things for the given date: whether TBTotd already records it, and which TBTerm
     * row has a matching totd_date. When a term exists, its first row supplies the word, _id and
     * meaning. The term is inserted into TBTotd only when no row for that date exists yet. A child
     * row whose parent_term_id equals that _id supplies the second meaning.
     */
    void retrieveTotd(String formattedDate) {
        Log.e("Date", formattedDate);
        // A new local ContentValues, so each call inserts only the three columns set below.
        ContentValues values = new ContentValues();
        String[] projectionTotd = {
                "idate",
                "term_id",
                "totd"};
        String selectionTotd = "idate = ?";
        String[] selectionArgsTotd = {formattedDate};
        Cursor cTotd = db.query("TBTotd", projectionTotd, selectionTotd, selectionArgsTotd, null, null, null);
        if (cTotd.getCount() != 0) {
            isInTotd = true;
        } else {
            isInTotd = false;
        }
        String[] projection = {
                "totd_date",
                "term",
                "meaning",
                "_id",
        };
        String selection = "totd_date = ?";
        String[] selectionArgs = {formattedDate};
        Cursor c = db.query("TBTerm", projection, selection, selectionArgs, null, null, null);
        // When there is no term for the date, the content block is swapped for the empty-state
        // block, and the word fields keep their earlier values.
        if (c.getCount() != 0) {
            imgTutTermOfTheDay.setVisibility(View.VISIBLE);
            tvTermOfTheDayArbMeaning.setVisibility(View.VISIBLE);
            tvTermOfTheDayEngMeaning.setVisibility(View.VISIBLE);
            c.moveToFirst();
            word = BaseUtils.capitalizeString(c.getString(c.getColumnIndex("term")));
            id = c.getInt(c.getColumnIndex("_id"));
            wordMeaning = BaseUtils.capitalizeString(c.getString(c.getColumnIndex("meaning")));
            if (!isInTotd) {
                values.put("totd", word);
                values.put("term_id", id);
                values.put("idate", formattedDate);
                db.insert("TBTotd", null, values);
            }

            String[] projection1 = {
                    "meaning",
                    "parent_term_id"
            };
            String selection1 = "parent_term_id = ?";
            String[] selectionArgs1 = {String.valueOf(id)};

            Cursor c1 = db.query("TBTerm", projection1, selection1, selectionArgs1, null, null, null);
            // The content block is shown only when the child row exists, and only its first match
            // is used.
            if (c1.getCount() != 0) {
                c1.moveToFirst();
                rlNoTotdContent.setVisibility(View.GONE);
                rlTotdContent.setVisibility(View.VISIBLE);
                wordArbMeaning = c1.getString(c1.getColumnIndex("meaning"));
            }
            c1.close();
        } else {
            rlTotdContent.setVisibility(View.GONE);
            rlNoTotdContent.setVisibility(View.VISIBLE);
        }
        cTotd.close();
        c.close();
    }

    @Override
    public void onListItemClicked(RecentEntity re) {
        Intent intent = new Intent(HomeActivity.this, WordSelectionActivity.class);
        intent.putExtra("term", re.getTerm());
        intent.putExtra("termId", re.get_id());
        MyStartActivity(intent);

    }

    @Override
    public void onClearRecentSearch() {
        // Passing null for the where clause deletes every row in TBRecentSearch. The view then
        // switches to the empty placeholder.
        db.delete("TBRecentSearch", null, null);
        rvRecentSearch.setVisibility(View.GONE);
        imgNoRecentSearch.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else if (appBarLayout.getTop() < 0) {
                expandingView();
                rlSearchArea.setVisibility(View.GONE);
                cvSearchViewInside.setVisibility(View.GONE);
            } else if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press Again to Exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextClicked(String chara) {
        expandingSearch();
        svTextInside.setQuery(chara, true);
    }
    /**
     * Installs a new AppBarLayout.Behavior whose drag callback always returns the captured value,
     * which replaces any behavior set before. init passes false.
     */
    private void setAppBarDragging(final boolean newValue) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior =new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return newValue;
            }
        });
        params.setBehavior(behavior);
    }


    @Override
    public void onSearchListItemClicked(CatEntity ce) {
        Intent intent = new Intent(HomeActivity.this, WordSelectionActivity.class);
        intent.putExtra("term", ce.getCategory());
        intent.putExtra("termId", ce.get_id());
        MyStartActivity(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate. Dismissing the dialog keeps it from outliving the
        // activity's window.
        unregisterReceiver(receiver);
        dialog.dismiss();

    }
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the SearchView itself, since results already follow
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if(!s.equals("")) {
            String[] projection = {
                    "_id",
                    "term"
            };
            String selection = "parent_term_id = ? AND "
                    + "term LIKE ?";
            // The text goes in as a bound argument, but any % or _ it contains still acts as a
            // LIKE wildcard. SQLite's LIKE ignores case for ASCII letters.
            String[] selectionArgs = {"0", s + "%"};
            String sortOrder = "term ASC";
           Cursor c = db.query(true, "TBTerm",
                    projection,
                   selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder,
                            "10"
            );
            if (c.getCount() != 0) {
                c.moveToFirst();
                SearchList.clear();
                for (int i = 0; i < c.getCount(); i++) {
                    CatEntity catEntity = new CatEntity();
                    Log.e("Terms", c.getString(c.getColumnIndex("term")));
                    catEntity.setCategory(c.getString(c.getColumnIndex("term")));
                    catEntity.set_id(c.getInt(c.getColumnIndex("_id")));
                    SearchList.add(catEntity);
                    c.moveToNext();
                }
            } else {
                // With no match, the list is emptied and a notice is shown. The adapter is still
                // told about the new text below.
                SearchList.clear();
                Toast.makeText(this,"No words",Toast.LENGTH_SHORT).show();

            }
            c.close();
            searchAdapter.updateList(s);
        }else{
            SearchList.clear();
            String[] projection = {
                    "_id",
                    "term"
            };
            String selection = "parent_term_id = ? ";
            String[] selectionArgs = {"0"};
            String sortOrder = "term ASC";

            Cursor c = db.query(true, "TBTerm",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder,
                    "30"
            );
            // When there are no top-level terms for empty text, the list is left empty and the
            // adapter is not told.
            if (c.getCount() != 0) {
                c.moveToFirst();
                SearchList.clear();
                for (int i = 0; i < c.getCount(); i++) {
                    CatEntity catEntity = new CatEntity();
                    Log.e("Terms", c.getString(c.getColumnIndex("term")));
                    catEntity.setCategory(c.getString(c.getColumnIndex("term")));
                    catEntity.set_id(c.getInt(c.getColumnIndex("_id")));
                    SearchList.add(catEntity);
                    c.moveToNext();
                }
                searchAdapter.updateList(s);

            }
            c.close();
        }
        return false;
    }

    /**
     * An inner class, so it can reach the activity's dialog. It is registered for its ACTION
     * string in onCreate, and senders must broadcast that same action.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION = "com.example.ACTION_SOMETHING";

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra defaults to true, so only an explicit false closes the dialog.
            boolean isSyncing = intent.getBooleanExtra("isSyncing", true);
            if(isSyncing==false) {
                dialog.dismiss();
            }
        }
    }
}
