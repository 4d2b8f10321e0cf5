/*
 * Shows the saved favourite terms, highest _id first, in a RecyclerView, opens a tapped one in
 * FavouritesDetailActivity, and offers a navigation drawer to other screens. retrieveList reads
 * table TBFavs into FavList and copies it into subSetFavList, the list the adapter was built on,
 * so onResume can reload and call notifyDataSetChanged to refresh the view. The toggle icon and
 * the sliding menu-text image are kept in step with the drawer from two sources, taps on the
 * toggle and drags of the drawer. The flags isClicked, isOpening and isClosing make each open or
 * close flip them once. init must call retrieveList before loadComponent so the adapter starts
 * with the loaded rows.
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
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.adapter.FavouritiesListAdapter;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.FavEntities;

import java.util.ArrayList;

public class FavouritiesListActivity extends BaseActivity implements FavouritiesListAdapter.OnListItemClickedListener {

    private DrawerLayout drawerLayout;
    private Intent intent;
    private RelativeLayout rlMain;
    /**
     * Every row from the latest query; each retrieveList call rebuilds it from scratch.
     */
    private ArrayList<FavEntities> FavList;

    private RecyclerView rvCategories;
    /**
     * The list the adapter holds; it is refilled in place rather than replaced, so the adapter
     * keeps seeing the current rows.
     */
    private ArrayList<FavEntities> subSetFavList;
    private FavouritiesListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView imgNoFav;
    private SQLiteDatabase db;
    FavEntities favEntity;
    private Cursor cursor;

    private ImageView imgToggle;
    private ImageView imgMenuText;

    /**
     * Offset from the previous onDrawerSlide call; the sign of the difference tells whether the
     * drawer is moving open or shut.
     */
    private float slideOffsetOld;
    private final Handler handler = new Handler();
    private ImageView imgBack;

    /**
     * True for 500 ms after a toggle tap; meanwhile onDrawerSlide skips its flipping, because the
     * tap has already flipped the icon and menu text.
     */
    private boolean isClicked = false;
    /**
     * isOpening and isClosing record which transition may flip next: isClosing true means an open
     * has been counted, so only a closing slide may flip the icon again.
     */
    private boolean isOpening = true;
    private boolean isClosing = false;
    private NavigationView navigationView;

    /**
     * Direction for menuAnimation; each call inverts it first, so starting at true makes the first
     * call, from init, take the hiding branch.
     */
    private boolean isSlideOpening = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites_list);
        init();
    }


    void init() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        FavList = new ArrayList<>();
        subSetFavList = new ArrayList<>();
        rvCategories = (RecyclerView) findViewById(R.id.rvCategories);
        imgNoFav = (ImageView) findViewById(R.id.imgNoFav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Inverts the toggle's initial selected state; each later counted open or close inverts it
        // again, always paired with a menuAnimation call.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);
        menuAnimation();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        retrieveList();
        loadComponent();
    }

    void menuAnimation() {


        // Alternates on every call: true slides imgMenuText in from one width to the left, false
        // slides it back out by its width.
        isSlideOpening = !isSlideOpening;
        if(isSlideOpening) {

            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", -imgMenuText.getWidth(), 0);
            moveX.setDuration(400);
            moveX.setInterpolator(new AccelerateDecelerateInterpolator());
            moveX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at the start rather than the end, so the text is seen while it
                    // slides in.
                    imgMenuText.setVisibility(View.VISIBLE);
                }
            });
            moveX.start();
        }else {

            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", 0, -imgMenuText.getWidth());
            moveX.setDuration(400);
            moveX.setInterpolator(new AccelerateDecelerateInterpolator());
            moveX.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after the slide-out finishes, so the movement stays visible.
                    imgMenuText.setVisibility(View.GONE);
                }
            });
            moveX.start();
        }
    }

    void retrieveList() {
        // Cleared first because this runs from init and again from every onResume, which would
        // otherwise duplicate rows.
        FavList.clear();

        DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(this);
        db = dictionaryDbHelper.getReadableDatabase();
        String [] projection = new String[] { "fav", "term_id" };
        String sortOrder = "_id DESC";

        cursor = db.query("TBFavs",projection,null,null,null,null,sortOrder);

        // With no rows, the list is hidden and the empty-state image is shown instead.
        if(cursor.getCount()==0){
            rvCategories.setVisibility(View.GONE);
            imgNoFav.setVisibility(View.VISIBLE);
        }else {
            rvCategories.setVisibility(View.VISIBLE);
            imgNoFav.setVisibility(View.GONE);

            cursor.moveToFirst();

            // getCount bounds the loop, so moveToNext is never asked to go past the last row.
            for (int i = 0; i < cursor.getCount(); i++) {

                favEntity = new FavEntities();
                favEntity.setTermId(cursor.getInt(cursor.getColumnIndex("term_id")));
                favEntity.setFavWord(cursor.getString(cursor.getColumnIndex("fav")));
                FavList.add(favEntity);
                cursor.moveToNext();
            }

            // Refilled in place because the adapter keeps a reference to this same list object.
            subSetFavList.clear();
            subSetFavList.addAll(FavList);
        }
        // Cursor and helper are closed here, so each call opens the database afresh.
        cursor.close();
        dictionaryDbHelper.close();



    }

    void loadComponent(){
        slideOffsetOld=0;

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back first closes an open drawer; only with the drawer shut does it leave the
                // screen.
                if (drawerLayout.isDrawerOpen(navigationView))
                    drawerLayout.closeDrawer(navigationView);
                else
                    onBackPressed();
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // A growing offset means the drawer is opening. With no tap in progress and no
                // open yet counted, the icon and text flip once, and isClosing blocks further
                // flips until a closing slide. Example: offsets 0.1 then 0.4 after 0 flip on 0.1
                // only.
                if (!isClicked && (slideOffset - slideOffsetOld)>0 && !isClosing){

                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = true;
                    isOpening = false;
                }else if (!isClicked && (slideOffset - slideOffsetOld)<0 && !isOpening){

                    // A shrinking offset after a counted open flips back and rearms the opening
                    // case.
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = false;
                    isOpening = true;
                }
                // Saved after the checks, so the next call compares against this offset.
                slideOffsetOld = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Settles the flags to match the final state however the drawer got there,
                // including a tap-driven move whose slides were skipped.
                isClosing = true;
                isOpening = false;

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isClosing = false;
                isOpening = true;

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.e("States", "" + newState );

            }
        });

        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before opening or closing so the slide callbacks this triggers do not flip
                // the icon a second time.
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
                        isClicked =false;
                    }
                },500);
            }
        });


        // Built after retrieveList has filled subSetFavList; onResume relies on mAdapter already
        // existing, which onCreate ensures.
        mAdapter = new FavouritiesListAdapter(this, subSetFavList);
        layoutManager = new LinearLayoutManager(this);
        rvCategories.setLayoutManager(layoutManager);
        rvCategories.setAdapter(mAdapter);
    }


    /**
     * Closes the drawer and opens the screen for the clicked item's id; any other id only closes
     * the drawer. HomeActivity gets isRecentSearch false or true to tell its two entries apart.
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

            case R.id.item_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                MyStartActivity(intent);
                break;
        }

    }

    /**
     * Returns whether the start succeeded; a missing target activity is caught and gives false,
     * and callers here ignore the result.
     */
    private boolean MyStartActivity(Intent aIntent) {
        boolean started = false;
        try {
            // setFlags replaces any flags already on the intent; REORDER_TO_FRONT brings an
            // existing instance of the target in this task to the front instead of creating
            // another.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(aIntent);
            started = true;
        } catch (ActivityNotFoundException e) {

        }
        return started;
    }

    @Override
    public void onListItemClicked(int position, FavEntities favTerm) {
        // Hands the detail screen the term text, its term id and its row position.
        Intent intent = new Intent(this, FavouritesDetailActivity.class);
        intent.putExtra("favTerm", favTerm.getFavWord());
        intent.putExtra("favTermId", favTerm.getTermId());
        intent.putExtra("position", position);
        MyStartActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads TBFavs each time the screen comes back to the front, so changes made in the
        // meantime show up; the first call right after onCreate repeats the query that init made.
        retrieveList();
        mAdapter.notifyDataSetChanged();
    }
}
