/*
 * Hosts the category list, and any screens pushed on top of it, in one fragment container. It has
 * the same drawer handling as the about-us screen, plus a SearchView whose typing is forwarded to
 * the current fragment. onCreate registers the back-stack listener and runs init, which reaches
 * loadComponent and, through setFragment(1), commits CategoryListFragment under the back-stack
 * name and tag "Categories". That name anchors navigation: back, the drawer's category item and
 * onNewIntent pop one entry when something else is on top, and back finishes the activity rather
 * than popping it. onAttachFragment and onBackStackChanged keep onDataChangedListener pointed at
 * the fragment that should receive search text.
 */
package com.belneno.financialdictionary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.base.BaseFragment;
import com.belneno.financialdictionary.fragment.CategoryListFragment;

public class CategoryActivity extends BaseActivity implements SearchView.OnQueryTextListener, BaseFragment.OnFragmentSwitchListener, FragmentManager.OnBackStackChangedListener {
    private RelativeLayout rlMain;
    private ImageView imgBack, imgToggle, imgMenuText;
    private final Handler handler = new Handler();
    private SearchView svText;
    private TextView tvScreenTitle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Intent intent;
    private float slideOffsetOld;
    private Fragment fragment;
    private Cursor c;
    /**
     * Assigned in onCreate before init, which onFragmentSwitch depends on to commit the first
     * list.
     */
    FragmentManager mFragmentManager;
    private boolean isClicked = false, isOpening = true, isClosing = false, isSlideOpening = true;
    /**
     * Receives every query change; it is set to the latest attached fragment and reset to the
     * category list whenever that list is back on top.
     */
    OnDataChangedListener onDataChangedListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init has loaded the screen already; loading it again would push another list and add
        // another drawer listener.
        if (fragment == null) {
            loadComponent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to false when the intent has no extras; the other screens' drawer category item
        // sets this key, and it is removed from the delivered intent once read.
        boolean isThroughDrawer = false;
        Bundle b = intent.getExtras();
        if (b != null) {
            isThroughDrawer = b.getBoolean("isThroughDrawer");
            intent.removeExtra("isThroughDrawer");
        }
        // Pops a single entry when the top of the back stack is not the category list: for
        // example, a stack of [Categories, X] becomes [Categories]. The top-entry lookup relies on
        // the list's entry still being on the stack.
        if (isThroughDrawer && !getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase("Categories")) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        init();
    }

    void init() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Paired with the menuAnimation call below that hides the caption; the two flip together
        // on every toggle.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);
        menuAnimation();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
        // The SearchView's inner text field, found by the support library id search_src_text, is
        // then recolored white for both hint and typed text.
        svText = (SearchView) findViewById(R.id.svText);

        ((EditText) svText.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.white));
        ((EditText) svText.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.white));

        // Typing in the box reaches onQueryTextChange, which forwards it to the current fragment.
        svText.setOnQueryTextListener(CategoryActivity.this);
        loadComponent();
    }

    /**
     * Same alternation as on the about-us screen: each call either slides the caption out, hiding
     * it at the end, or slides it in, showing it at the start.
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
                    // Same hand-drag rule as the about-us screen: a rising offset while not marked
                    // closing flips the icon once, and a falling one while not marked opening
                    // flips it back.
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = true;
                    isOpening = false;
                } else if (!isClicked && slideOffset - slideOffsetOld < 0 && !isOpening) {
                    imgToggle.setSelected(!imgToggle.isSelected());
                    menuAnimation();
                    isClosing = false;
                    isOpening = true;
                }
                slideOffsetOld = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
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
                // Mutes the slide callbacks during the drawer's own movement; cleared 500 ms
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
        // Loads the first screen; because this sets fragment, onStart skips its own loadComponent
        // call.
        setFragment(1);
    }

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
                // This screen is already showing, so instead of starting it again, it returns to
                // the category list by popping one entry when another fragment is on top.
                if (!getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase("Categories")) {
                    getSupportFragmentManager().popBackStack();
                }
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

    private boolean MyStartActivity(Intent aIntent) {
        boolean ret;
        try {
            // Reorder-to-front reuses a running instance of the target; the boolean reports
            // whether any activity accepted the intent.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(aIntent);
            ret = true;
        } catch (ActivityNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Only screen 1 is handled; any other value leaves the container and the fragment field
     * unchanged.
     */
    private void setFragment(int screen) {
        switch (screen) {
            case 1:
                fragment = new CategoryListFragment();
                // Commits into the container and pushes a back-stack entry, both named
                // "Categories". That back-stack name is what every navigation check compares,
                // ignoring case.
                onFragmentSwitch(fragment, true, "Categories", true, "Categories");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Forwards every change, including the empty text set when onFragmentSwitch and
        // onBackStackChanged clear the box. A missing listener or any exception inside the
        // fragment is caught and printed instead of propagating.
        try{
            onDataChangedListener.onDataChanged(s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every attached fragment becomes the search target, so it must implement
        // OnDataChangedListener or this cast throws ClassCastException.
        onDataChangedListener = (OnDataChangedListener) fragment;
    }

    @Override
    public void onFragmentSwitch(Fragment fragment, boolean addToBackStack, String backStackTag, boolean replace, String screenName) {
        // Clears the previous screen's search text before switching; the hint then speaks of terms
        // for the incoming screen.
        svText.setQuery("", true);
        svText.setQueryHint("Search Terms..");

        // When no manager is set yet, it is only fetched and no transaction or title change
        // happens; onCreate sets it first, so the else branch runs.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        } else {
            // With replace and addToBackStack, the container's content is swapped and an entry
            // named screenName is recorded. With replace alone, the fragment is added over the
            // current one and no entry is made. With replace false, nothing is committed and only
            // the title changes.
            if (replace) {
                if (addToBackStack)
                    mFragmentManager.beginTransaction().setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit).replace(R.id.fragment, fragment, screenName).addToBackStack(screenName).commit();
                else
                    mFragmentManager.beginTransaction().setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit).add(R.id.fragment, fragment, screenName).commit();
            }
            setTitle(screenName);
        }
    }

    private void setTitle(String screenName) {
        tvScreenTitle.setSelected(true);
        tvScreenTitle.setText(screenName);
    }

    @Override
    public void onBackStackChanged() {
        // This also fires after the first commit, so the initial hint ends as Search Categories..
        // rather than the Search Terms.. set in onFragmentSwitch. With the list back on top, the
        // listener is re-pointed at it by tag, because onAttachFragment left it on the last
        // attached fragment.
        if (getCurrentFragmentTag().equalsIgnoreCase("Categories")) {
            setTitle("Categories");
            svText.setQuery("", true);
            svText.setQueryHint("Search Categories..");
            onDataChangedListener = (OnDataChangedListener) getSupportFragmentManager().findFragmentByTag("Categories");
        }
    }

    /**
     * The top back-stack entry's name equals the screenName given to onFragmentSwitch; an empty
     * stack makes the index -1 and the lookup throws.
     */
    private String getCurrentFragmentTag() {
        return getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
    }

    @Override
    public void onBackPressed() {
        // Any exception from the drawer or back-stack lookups is printed, and the press then does
        // nothing more.
        try{
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else {
                // With the list on top, back finishes the activity instead of popping the list's
                // entry, which keeps at least one entry on the stack for the top-entry lookups
                // elsewhere; any other top entry is popped.
                if (getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase("Categories")) {
                    finish();
                }else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by fragments hosted here; onDataChanged gets the SearchView's text after each
     * change, which may be empty.
     */
    public interface OnDataChangedListener {
        public void onDataChanged(String newText);
    }
}
