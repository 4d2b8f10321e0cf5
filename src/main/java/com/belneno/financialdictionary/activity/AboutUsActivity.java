/*
 * Shows the about-us screen under a navigation drawer whose menu icon and sliding menu caption
 * follow the drawer, whether it is opened by the toggle or dragged by hand. Setup runs once from
 * onCreate through init into loadComponent, which wires the back button, a drawer listener and the
 * toggle. The boolean fields are shared between the drawer listener and the toggle: isClicked
 * mutes the listener for 500 ms after a tap, and isOpening/isClosing record which drag direction
 * may flip the icon next. Drawer entries start other screens with reorder-to-front, so a running
 * instance is brought forward.
 */
package com.belneno.financialdictionary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    private RelativeLayout rlMain;
    private ImageView imgBack, imgToggle, imgMenuText;
    private Drawable drawable;
    private final Handler handler = new Handler();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Intent intent;
    private float slideOffsetOld;
    private View v;
    private SQLiteDatabase db;
    /**
     * isSlideOpening starts true, so the first menuAnimation call from init flips it to false and
     * slides the caption out of view; isClosing false with isOpening true means only an opening
     * drag may flip the icon next.
     */
    private boolean isClicked = false, isOpening = true, isClosing = false, isSlideOpening = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
    }

    void init() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Flipped here and again beside every menuAnimation call, so the icon's selected state
        // stays paired with the caption's visibility.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);
        menuAnimation();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        loadComponent();
    }

    /**
     * Each call flips isSlideOpening and undoes the previous slide: it either brings imgMenuText
     * in from one width to the left or slides it back out. Showing happens at animation start and
     * hiding at animation end, so the caption stays visible during either slide.
     */
    void menuAnimation() {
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

    void loadComponent() {
        // Direction tracking starts from a closed drawer, offset 0.
        slideOffsetOld = 0;
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // keep the toggle icon in sync when the drawer is dragged by hand
                if (!isClicked && slideOffset - slideOffsetOld > 0 && !isClosing) {
                    // An offset rising (say 0.1 to 0.3) while not yet marked closing means the
                    // drawer is being opened by hand. The icon flips once, then closing is marked,
                    // so later rising offsets of the same drag leave it alone.
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = true;
                    isOpening = false;
                } else if (!isClicked && slideOffset - slideOffsetOld < 0 && !isOpening) {
                    // An offset falling while isOpening is false means the drawer is being closed
                    // by hand; the icon flips once and the opening case is re-armed.
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = false;
                    isOpening = true;
                }
                // Stored after every callback, so the next call compares against the latest offset
                // rather than the drag's start.
                slideOffsetOld = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A fully opened drawer is ready for a closing drag; onDrawerClosed below restores
                // the opening-side flags.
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
                Log.e("States", "" + newState);
            }
        });

        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the drawer moves, so the slide callbacks from this programmatic open
                // or close don't flip the icon a second time; the posted runnable clears it 500 ms
                // later.
                isClicked = true;
                imgToggle.setSelected(!imgToggle.isSelected());
                menuAnimation();
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 500);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward instead of
     * stacking a new one. A false return replaces the ActivityNotFoundException when nothing
     * handles the intent.
     */
    private boolean MyStartActivity(Intent aIntent) {
        boolean ret;
        try {
            aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(aIntent);
            ret = true;
        } catch (ActivityNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    public void onDrawerItemClicked(View view) {
        // The drawer is closed before navigating. Ids without a case, such as R.id.item_about_us,
        // only close it.
        drawerLayout.closeDrawers();
        switch (view.getId()) {
            case R.id.item_home:
                intent = new Intent(this, HomeActivity.class);
                // Both drawer entries open HomeActivity: with isRecentSearch false here and true
                // for the recent-search item.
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
                // isThroughDrawer lets CategoryActivity's onNewIntent pop back to its category
                // list when that screen is already running.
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
        }
    }

    @Override
    public void onBackPressed() {
        // Back first shuts an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }
}
