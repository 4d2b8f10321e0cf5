/*
 * Shows one dictionary term passed in through intent extras, looks up its meanings in the local
 * SQLite database and records it in the recent-search table. Every resume rebuilds the screen
 * through init: it starts a text-to-speech engine, inflates the layout, reads the term, binds
 * views and opens the database, then loadComponent fills the text and wires the favourite, share,
 * speak, back and drawer controls. The favourite button inserts or deletes rows in TBFavs keyed by
 * the term id and swaps its icon. The speak button shows a progress drawable until the engine's
 * utterance callbacks restore the white style. Drawer drags and toggle clicks share flags so the
 * menu icon and its sliding label flip once per open or close.
 */
package com.belneno.financialdictionary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.utils.BaseUtils;
import com.tooltip.Tooltip;

import io.codetail.animation.ViewAnimationUtils;

import java.util.HashMap;
import java.util.Locale;

public class WordSelectionActivity extends BaseActivity {

    /**
     * Preference file name, read from resources in onCreate; settings holds the tutorial flags
     * "FavTut" and "SoundTut", which default to true until first use writes false.
     */
    private String PREFS_NAME;
    private SharedPreferences settings;

    private ImageView imgBack, imgToggle, imgMenuText, imgHeader2, imgSubHeaderPink;
    Animation FadeOut, FadeIn;
    private TextView tvWord, tvWord1, tvWordOutside, tvEngMeaning, tvArbMeaning;
    private RelativeLayout rlHeader, rlSubHeader, llFAB;
    private LinearLayout llFavTag;
    private FloatingActionButton fabFav, fabSound, fabShare;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlMain;
    /**
     * Last drawer slide offset seen by the listener; comparing the new offset against it gives the
     * drag direction.
     */
    private float slideOffsetOld;
    /**
     * isClicked blocks slide-driven flips for 500 ms after a toggle click. isOpening and isClosing
     * record which direction may still flip the icon. isSlideOpening is inverted on every
     * menuAnimation call to pick slide-in or slide-out. isFav mirrors whether a favourites row
     * exists for termId.
     */
    private boolean isClicked = false, isOpening = true, isClosing = false, isFav, isSlideOpening = true;
    final Handler handler = new Handler();
    private Intent intent;
    private SQLiteDatabase db;
    private ContentValues values;
    private String term, wordMeaning, wordArbMeaning;
    /**
     * currentapiVersion picks which speak overload is used.
     */
    private int Catid, termId, currentapiVersion;
    /**
     * Offset of tvWord1 from rlSubHeader's parent, captured 200 ms after layout and used as the
     * end point when tvWordOutside moves in the favourite animations.
     */
    private float x, y;

    private TextToSpeech mTts;

    private ImageView imgTutfabFav, imgTutfabSound;

    /**
     * Only preferences and the API level are set here; the layout and every view are created later
     * in init, run from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //getting pref name from values
        PREFS_NAME = getResources().getString(R.string.Prefs_name);

        //object of shared preference
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        //checking current api version
        currentapiVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Storing the new intent means getterms, which runs from init on the next onResume, reads this
     * term rather than the one the activity was first created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Idle style of the speak button, restored when speech finishes, fails or cannot start.
     */
    public void changeToWhiteFab(){
        fabSound.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")));
        fabSound.setImageResource(R.drawable.ic_speaker_icon_blue);
        fabSound.invalidate();
    }

    /**
     * Speaking style, applied once the engine reports that an utterance has begun.
     */
    public void changeToBlueFab(){
        fabSound.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF1565C0")));
        fabSound.setImageResource(R.drawable.ic_speaker_icon);
        fabSound.invalidate();
    }

    /**
     * Runs on every onResume, so it builds a new speech engine (the old one is shut down in
     * onPause), inflates the layout again and looks up every view afresh. getterms must run before
     * loadComponent so that term and termId are set, and settings from onCreate must already exist
     * for the tutorial checks.
     */
    void init() {
        mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only when engine setup did not fail; the progress listener
                // is attached either way.
                if (status != TextToSpeech.ERROR) {
                    mTts.setLanguage(Locale.UK);
                }
                // Utterance callbacks are not delivered on the UI thread, so each one posts its
                // button change to the UI thread.
                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        WordSelectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToBlueFab();
                            }
                        });
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        WordSelectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToWhiteFab();
                            }
                        });
                    }

                    @Override
                    public void onError(String utteranceId) {
                        WordSelectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToWhiteFab();
                            }
                        });
                    }
                });
            }
        });

        // Inflating on each resume replaces all earlier views, which is why every field below is
        // looked up again.
        setContentView(R.layout.activity_word_selection);

        getterms();

        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        imgTutfabFav = (ImageView) findViewById(R.id.imgTutfabFav);
        FadeOut = AnimationUtils.loadAnimation(WordSelectionActivity.this, R.anim.fade_out);
        // The hint shows until the favourite button is first pressed, which stores false so later
        // resumes hide it with GONE.
        if (settings.getBoolean("FavTut", true)) {
            imgTutfabFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tooltip.Builder builder = new Tooltip.Builder(view, R.style.Tooltip)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .setCornerRadius(20f)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Click here to add the word to favourites");

                    builder.show();
                }
            });
            // Both hints share the one FadeOut animation object.
            imgTutfabFav.startAnimation(FadeOut);
        } else imgTutfabFav.setVisibility(View.GONE);

        imgTutfabSound = (ImageView) findViewById(R.id.imgTutfabSound);
        if (settings.getBoolean("SoundTut", true)) {
            imgTutfabSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tooltip.Builder builder = new Tooltip.Builder(view, R.style.Tooltip)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .setCornerRadius(20f)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Click here to hear the word");

                    builder.show();
                }
            });
            imgTutfabSound.startAnimation(FadeOut);
        } else imgTutfabSound.setVisibility(View.GONE);

        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // At this point onResume has set isSlideOpening to true, so the following menuAnimation
        // call flips it to false and takes the slide-out branch. Before the first layout pass the
        // label's width is 0, so the slide has no distance and the label simply ends GONE.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);

        menuAnimation();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvWord = (TextView) findViewById(R.id.tvWord);
        tvEngMeaning = (TextView) findViewById(R.id.tvTermOfTheDayEngMeaning);
        tvArbMeaning = (TextView) findViewById(R.id.tvTermOfTheDayArbMeaning);

        fabFav = (FloatingActionButton) findViewById(R.id.fabFav);
        fabShare = (FloatingActionButton) findViewById(R.id.fabShare);
        fabSound = (FloatingActionButton) findViewById(R.id.fabSound);
        llFAB = (RelativeLayout) findViewById(R.id.llFAB);
        llFavTag = (LinearLayout) findViewById(R.id.llFavTag);
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        rlSubHeader = (RelativeLayout) findViewById(R.id.rlSubHeader);
        tvWord1 = (TextView) findViewById(R.id.tvWord1);
        tvWordOutside = (TextView) findViewById(R.id.tvWordOutside);
        imgHeader2 = (ImageView) findViewById(R.id.imgHeader2);
        imgSubHeaderPink = (ImageView) findViewById(R.id.imgSubHeaderPink);

        // A new helper and writable database handle are opened on every resume. values is kept as
        // a field and reused by each favourite insert.
        DictionaryDbHelper mDbHelper = new DictionaryDbHelper(this);
        db = mDbHelper.getWritableDatabase();
        values = new ContentValues();

        // Positions are only valid after layout, so they are read 200 ms later. If the favourite
        // animations ran before then, x and y would still be 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                x = rlSubHeader.getX() + tvWord1.getX();
                y = rlSubHeader.getY() + tvWord1.getY();
            }
        }, 200);

        loadComponent();
    }

    /**
     * Throws if the intent carries no extras; an absent "termId" reads as 0, which matches no
     * favourite and most likely no term row.
     */
    void getterms() {
        term = BaseUtils.capitalizeString(getIntent().getExtras().getString("term"));
        termId = getIntent().getExtras().getInt("termId");
    }

    /**
     * Each call inverts isSlideOpening and then slides imgMenuText by its own width over 400 ms.
     * Sliding in makes it visible at the start; sliding out moves it left and sets it GONE at the
     * end. Callers pair each call with a flip of imgToggle's selected state so the icon and the
     * label stay in step.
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

        // Reset so the first drag after a resume is measured from a closed drawer.
        slideOffsetOld = 0;

        retrieveWordMeaning(termId);

        // isFav must be known before changeIcon picks the icon.
        isFav = CheckFav();

        changeIcon();

        // Any press dismisses the favourite hint for good. The press toggles state: it deletes
        // every TBFavs row for this term id, or inserts one row holding the term text and id. The
        // shared values object is overwritten with the same two keys on each insert.
        fabFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgTutfabFav.clearAnimation();
                imgTutfabFav.setVisibility(View.GONE);
                settings.edit().putBoolean("FavTut", false).apply();
                if (isFav) {
                    isFav = false;
                    String Clause = "term_id = ?";
                    String[] args = {String.valueOf(termId)};
                    db.delete("TBFavs", Clause, args);
                    changeIcon();
                } else {
                    isFav = true;
                    values.put("fav", term);
                    values.put("term_id", termId);
                    db.insert("TBFavs", null, values);
                    changeIcon();
                }
            }
        });

        // Sends plain text as "term - meaning;\nsecond meaning". For example, term "Asset" with
        // meaning "a resource" and second meaning "b" gives "Asset - a resource;\nb". A meaning
        // that was not found appears as "null" through string concatenation.
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FDa");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, term + " - " + wordMeaning + ";\n" + wordArbMeaning);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        // The progress drawable appears immediately. The engine's onStart callback then turns the
        // button blue, and onDone or onError turns it white again. Any press also dismisses the
        // sound hint permanently.
        fabSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabSound.setImageResource(R.drawable.my_progress_bar);
                imgTutfabSound.clearAnimation();
                imgTutfabSound.setVisibility(View.GONE);
                settings.edit().putBoolean("SoundTut", false).apply();
                if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    // The utterance id is what makes the progress listener fire. QUEUE_FLUSH drops
                    // any word still being spoken.
                    // Before the engine is ready speak fails and no callback comes, so the
                    // button goes back at once.
                    if (mTts.speak(term, TextToSpeech.QUEUE_FLUSH, null, "messageID") == TextToSpeech.ERROR) {
                        changeToWhiteFab();
                    }
                } else {
                    // Before API 21 the utterance id is passed in the parameter map, which is what
                    // lets the progress listener fire on older versions.
                    HashMap<String, String> map = new HashMap<>();
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                    if (mTts.speak(term, TextToSpeech.QUEUE_FLUSH, map) == TextToSpeech.ERROR) {
                        changeToWhiteFab();
                    }
                }
            }
        });

        // The back arrow closes an open drawer first; otherwise it behaves like the system back
        // key.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    onBackPressed();
                }
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset grows while the drawer opens. The first increase while isClosing is
                // false flips the icon once and sets isClosing, so further increases do nothing.
                // The first decrease while isOpening is false flips it back. For example, offsets
                // 0, 0.1, 0.3 flip once at 0.1; a following 0.2 flips back. isClicked skips both
                // branches because a click has already flipped the icon.
                if (!isClicked && slideOffset - slideOffsetOld > 0 && !isClosing) {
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

            // Settled open or closed states set the flags so that only a drag in the opposite
            // direction can flip the icon next.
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

        // A click flips the icon and label itself, then sets isClicked so the slide listener does
        // not flip them a second time while the drawer moves. The 500 ms reset covers the drawer's
        // travel.
        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // After layout, the header, the button row and the floating title are raised above their
        // siblings so the reveal images do not cover them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlHeader.bringToFront();
                llFAB.bringToFront();
                tvWordOutside.bringToFront();
            }
        }, 200);
    }

    /**
     * Animates only when the header's visibility disagrees with isFav. A visible header without a
     * favourite collapses, and a hidden header with a favourite expands; otherwise nothing
     * happens.
     */
    void changeBg() {
        if (imgHeader2.getVisibility() == View.VISIBLE) {
            if (!isFav) {
                Log.e("FAV", "false");
                favCollapse();
            }
        } else {
            if (isFav) {
                Log.e("FAV", "true");
                favExpand();
            }
        }
    }

    /**
     * The favourite button is disabled for the 750 ms run so animations cannot overlap. Both
     * header images are revealed in a circle from the button's centre, the tag scales up from 0,
     * the sub-header slides down from above, and tvWordOutside moves from tvWord's position to
     * x,y. The button is enabled again when the set ends.
     */
    void favExpand() {
        fabFav.setClickable(false);

        llFavTag.setVisibility(View.VISIBLE);
        tvWord.setVisibility(View.INVISIBLE);
        tvWordOutside.setVisibility(View.VISIBLE);
        rlSubHeader.setVisibility(View.VISIBLE);
        imgHeader2.setVisibility(View.VISIBLE);
        imgSubHeaderPink.setVisibility(View.VISIBLE);

        Log.e("wordX", "" + tvWord.getX());
        Log.e("wordY", "" + tvWord.getY());
        Log.e("X", "" + x);
        Log.e("Y", "" + y);

        // Centre of fabFav in llFAB's parent's coordinates; the halving is integer division. For
        // example, llFAB at 600, fabFav at 20 with width 56 gives cx = 600 + 20 + 28 = 648.
        int cx = Math.round(llFAB.getX() + fabFav.getX() + fabFav.getWidth() / 2);
        int cy = Math.round(llFAB.getY() + fabFav.getY() + fabFav.getHeight() / 2);

        // The image's diagonal is at least the distance from any point in its bounds to its
        // farthest corner, so the circle covers it fully. For example, 1080 by 400 gives about
        // 1151.7.
        float finalRadius = (float) Math.hypot(imgHeader2.getWidth(), imgHeader2.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(imgHeader2, cx, cy, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(750);
        anim.start();

        // The pink sub-header is revealed from its own top edge at the same horizontal centre.
        Animator anim1 = ViewAnimationUtils.createCircularReveal(imgSubHeaderPink, cx, 0, 0, finalRadius);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setDuration(750);
        anim1.start();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llFavTag, "scaleX", 0, 1);
        scaleX.setDuration(750);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llFavTag, "scaleY", 0, 1);
        scaleY.setDuration(750);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        // These animate translation, an offset from the view's layout position, so the end point
        // is tvWordOutside's layout position plus x,y rather than x,y itself.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(tvWordOutside, "translationY", tvWord.getY(), y);
        moveY.setDuration(750);
        moveY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator moveX = ObjectAnimator.ofFloat(tvWordOutside, "translationX", tvWord.getX(), x);
        moveX.setDuration(750);
        moveX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator show = ObjectAnimator.ofFloat(rlSubHeader, "translationY", -rlSubHeader.getHeight(), 0);
        show.setDuration(750);
        show.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();

        set.playTogether(scaleX, scaleY, moveX, moveY,show);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabFav.setClickable(true);
            }
        });
        set.start();
    }

    /**
     * Runs favExpand's animations with every range reversed. Only when the set ends does it hide
     * imgHeader2 and refresh the icon, so the grey icon appears after the animation.
     */
    void favCollapse() {
        fabFav.setClickable(false);

        Log.e("wordX", "" + tvWord.getX());
        Log.e("wordY", "" + tvWord.getY());
        Log.e("X", "" + x);
        Log.e("Y", "" + y);

        int cx = Math.round(llFAB.getX() + fabFav.getX() + fabFav.getWidth() / 2);
        int cy = Math.round(llFAB.getY() + fabFav.getY() + fabFav.getHeight() / 2);

        float finalRadius = (float) Math.hypot(imgHeader2.getWidth(), imgHeader2.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(imgHeader2, cx, cy, finalRadius, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(750);
        anim.start();

        Animator anim1 = ViewAnimationUtils.createCircularReveal(imgSubHeaderPink, cx, 0, finalRadius, 0);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setDuration(750);
        anim1.start();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llFavTag, "scaleX", 1, 0);
        scaleX.setDuration(750);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llFavTag, "scaleY", 1, 0);
        scaleY.setDuration(750);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator moveY = ObjectAnimator.ofFloat(tvWordOutside, "translationY", y, tvWord.getY());
        moveY.setDuration(750);
        moveY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator moveX = ObjectAnimator.ofFloat(tvWordOutside, "translationX", x, tvWord.getX());
        moveX.setDuration(750);
        moveX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator show = ObjectAnimator.ofFloat(rlSubHeader, "translationY", 0, -rlSubHeader.getHeight());
        show.setDuration(750);
        show.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();

        set.playTogether(scaleX, scaleY, moveX, moveY,show);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabFav.setClickable(true);
                // changeBg reads imgHeader2's visibility to decide which animation to run, so
                // hiding it here keeps the next call consistent with isFav.
                imgHeader2.setVisibility(View.INVISIBLE);
                changeIcon();
            }
        });
        set.start();
    }

    void changeIcon() {
        if (isFav)
            fabFav.setImageResource(R.drawable.ic_favourite_icon);
        else
            fabFav.setImageResource(R.drawable.ic_favourite_icon_grey);
    }

    /**
     * Returns true when one or more rows exist for termId, so duplicate rows still count as a
     * single favourite.
     */
    boolean CheckFav() {
        String[] projection = {"_id",};
        String selection = "term_id = ?";
        String[] selectionArgs = {String.valueOf(termId)};
        Cursor c = db.query(
                "TBFavs",  // The table to query
                projection,               // The columns to return
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // don't sort
        );
        int count = c.getCount();
        c.close();
        if (count == 0)
            return false;
        else
            return true;
    }

    /**
     * The first query takes the meaning of the row whose _id equals id. The second takes the
     * meaning of the first row whose parent_term_id equals id, which fills the second meaning
     * view. Each stays null when no row matches, and both are cleared first so a value from an
     * earlier resume cannot linger. The text views are then filled and the term is recorded as a
     * recent search.
     */
    void retrieveWordMeaning(int id) {
        wordMeaning = null;
        wordArbMeaning = null;
        String[] projection = {"meaning",};
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor c = db.query(
                "TBTerm",  // The table to query
                projection,               // The columns to return
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // don't sort
        );
        if (c.getCount() != 0) {
            c.moveToFirst();
            wordMeaning = c.getString(c.getColumnIndex("meaning"));
        }

        String[] projection1 = {"meaning",};
        String selection1 = "parent_term_id = ?";
        String[] selectionArgs1 = {String.valueOf(id)};
        Cursor c1 = db.query(
                "TBTerm",  // The table to query
                projection1,               // The columns to return
                selection1,                // The columns for the WHERE clause
                selectionArgs1,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // don't sort
        );
        if (c1.getCount() != 0) {
            // With several child rows, only the first returned row is used, and the query sets no
            // order.
            c1.moveToFirst();
            wordArbMeaning = c1.getString(c1.getColumnIndex("meaning"));
        }
        c.close();
        c1.close();

        tvWord.setText(term);
        tvWordOutside.setText(term);
        tvEngMeaning.setText(BaseUtils.capitalizeString(wordMeaning));
        tvArbMeaning.setText(wordArbMeaning);


        addToRecentSearch();
    }


    /**
     * Deletes any existing rows for this term id before inserting, so the table holds one row per
     * term and a term viewed again becomes the most recently inserted row.
     */
    void addToRecentSearch() {
        ContentValues values = new ContentValues();
        values.put("term_id", termId);
        values.put("term", term);

        String[] projection = {"term",};
        String selection = "term_id = ?";
        String[] selectionArgs = {String.valueOf(termId)};
        Cursor c = db.query(
                "TBRecentSearch",  // The table to query
                projection,               // The columns to return
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // don't sort
        );

        if (c.getCount() != 0) {
            String Clause = "term_id = ?";
            String[] args = {String.valueOf(termId)};
            db.delete("TBRecentSearch", Clause, args);
        }
        c.close();
        db.insert("TBRecentSearch", null, values);
    }

    /**
     * Closes the drawer and opens the chosen screen. Home and recent search open the same activity
     * and differ only in the "isRecentSearch" extra. An unknown id only closes the drawer.
     */
    public void onDrawerItemClicked(View view) {
        drawerLayout.closeDrawers();
        switch (view.getId()) {
            case R.id.item_home:
                intent = new Intent(WordSelectionActivity.this, HomeActivity.class);
                intent.putExtra("isRecentSearch", false);
                MyStartActivity(intent);
                break;
            case R.id.item_recent_search:
                intent = new Intent(WordSelectionActivity.this, HomeActivity.class);
                intent.putExtra("isRecentSearch", true);
                MyStartActivity(intent);
                break;
            case R.id.item_category:
                intent = new Intent(WordSelectionActivity.this, CategoryActivity.class);
                intent.putExtra("isThroughDrawer", true);
                MyStartActivity(intent);
                break;
            case R.id.item_totd:
                intent = new Intent(WordSelectionActivity.this, TotdActivity.class);
                MyStartActivity(intent);
                break;
            case R.id.item_favourites:
                intent = new Intent(WordSelectionActivity.this, FavouritiesListActivity.class);
                MyStartActivity(intent);
                break;
            case R.id.item_about_us:
                intent = new Intent(WordSelectionActivity.this, AboutUsActivity.class);
                MyStartActivity(intent);
                break;
        }
    }

    /*
    **used to start another activity.
    */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

    }

    /**
     * The engine is released on every pause. init builds a new one in onResume, so speech works
     * again after returning.
     */
    @Override
    public void onPause() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reset so that init's menuAnimation call always takes the slide-out branch after a
        // resume.
        isSlideOpening = true;
        init();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Any exception is printed and swallowed, so the press then has no effect.
        try {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
