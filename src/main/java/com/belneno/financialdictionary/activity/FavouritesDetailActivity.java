/*
 * Shows one saved favourite term with its meanings and lets the user step to newer or older
 * favourites, toggle its favourite state, share it, hear it spoken, and navigate through a side
 * drawer. onCreate only reads the term, its id and its list index from the intent. Each onResume
 * rebuilds the whole screen through init, which creates a text-to-speech engine, opens the
 * database and calls loadComponent. loadComponent loads TBFavs into FavList and shows the current
 * entry through getData, retrieveMeaning and addToRecentSearch. The handlers and these loaders
 * share favTerm, favTermId, position and isFav, and onPause shuts the speech engine down again.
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
import com.belneno.financialdictionary.entities.FavEntities;
import com.belneno.financialdictionary.utils.BaseUtils;
import com.tooltip.Tooltip;

import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FavouritesDetailActivity extends BaseActivity {
    private final int faddedPinkColor = 0xCCB8175D;
    /**
     * ARGB colour passed to setBackgroundColor for disabled step buttons. Its alpha byte, 0xCC,
     * leaves the colour partly see-through.
     */
    final int fadedBlueColor = 0xCC3D71CF;
    /**
     * One fade animation object is started on both tutorial hint icons in init.
     */
    Animation FadeOut, FadeIn;
    /**
     * Created with the activity on the main thread, so its delayed posts run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * True for 500 ms after a toggle tap, so the drawer slide events that the tap causes do not
     * flip the toggle a second time.
     */
    private boolean isClicked = false;
    /**
     * Tell which slide direction should next flip the toggle. An increasing offset acts only while
     * isClosing is false, and a decreasing offset acts only while isOpening is false.
     */
    private boolean isOpening = true, isClosing = false;
    /**
     * menuAnimation negates this before reading it, so true here means the next call slides the
     * menu text out.
     */
    private boolean isSlideOpening = true;
    /**
     * Last drawer slide offset, compared with the new one to tell whether the drawer is moving
     * open or closed.
     */
    private float slideOffsetOld;
    /**
     * Favourites from TBFavs ordered by _id descending, so index 0 is the newest and the last
     * index the oldest.
     */
    private ArrayList<FavEntities> FavList;
    /**
     * Recreated by every init and shut down in onPause, so it is only usable between onResume and
     * onPause.
     */
    private TextToSpeech mTts;
    private FloatingActionButton fabFav;
    private ImageView imgBack, imgTutfabFav, imgTutfabSound, imgSound, imgHeader1, imgHeader2, imgSubHeaderPink;
    private RelativeLayout llFAB, rlHeader, rlSubHeader, rlMain;
    private LinearLayout llFavTag;
    private FloatingActionButton fabShare;
    private FloatingActionButton fabSound;
    private TextView tvWord, tvEngMeaning, tvArbMeaning, tvWordOutside, tvArchive;
    private Intent intent;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ImageView imgToggle, imgMenuText, btnNew, btnOld;
    /**
     * Position of tvWord inside rlSubHeader's parent, captured after layout. favExpand and
     * favCollapse move tvWordOutside between here and llFavTag.
     */
    private float x, y;
    /**
     * Reused for every favourite insert. put overwrites the same two keys, so no stale columns
     * carry over.
     */
    private ContentValues values;
    /**
     * Writable database opened in each init. The fav button, retrieveFav, retrieveMeaning,
     * addToRecentSearch and CheckFav all use it.
     */
    private SQLiteDatabase db;
    /**
     * The screen is reached from the favourites list, so the shown term starts out as a favourite.
     * onResume sets this back to true, and getData then reads it from TBFavs for each shown term.
     */
    private boolean isFav = true;
    /**
     * Index into FavList of the shown term; 0 is the newest. btnOld increments it and btnNew
     * decrements it.
     */
    private int position = 0;
    private SharedPreferences settings;
    private String PREFS_NAME;
    private int currentapiVersion;
    /**
     * Term currently shown, set by getterm and again by getData. The share, speak and
     * favourite-insert handlers read it when tapped.
     */
    String favTerm;
    int favTermId;
    /**
     * English meaning from the term's own TBTerm row. It is shared with the share handler.
     */
    String wordMeaning;
    /**
     * Meaning from the first child row, or null when the term has none.
     */
    String wordArbMeaning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only needed for the first frame. init inflates the layout again on every resume and
        // finds all views there.
        setContentView(R.layout.activity_favourites_detail);
        PREFS_NAME = getResources().getString(R.string.Prefs_name);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        currentapiVersion = Build.VERSION.SDK_INT;
        // Reads the extras once here. Only a new intent reads them again, so a resume keeps the
        // term that was stepped to.
        getterm();
    }

    /**
     * Requires extras with "favTerm" and "favTermId". "position" defaults to 0.
     */
    void getterm() {
        favTerm = BaseUtils.capitalizeString(getIntent().getExtras().getString("favTerm"));
        Log.e("favTerm", favTerm);
        favTermId = getIntent().getExtras().getInt("favTermId");
        position = getIntent().getExtras().getInt("position", 0);
    }

    /**
     * The term and position the new intent carries are shown by the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that created the activity,
        // and getterm would read stale extras.
        setIntent(intent);
        getterm();
    }

    /**
     * Idle look of the sound button. It is restored when an utterance finishes or fails, or when
     * speak is refused.
     */
    public void changeToWhiteFab() {
        fabSound.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")));
        fabSound.setImageResource(R.drawable.ic_speaker_icon_blue);
        fabSound.invalidate();
    }

    /**
     * Look while an utterance is playing, set from the onStart callback.
     */
    public void changeToBlueFab() {
        fabSound.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF1565C0")));
        fabSound.setImageResource(R.drawable.ic_speaker_icon);
        fabSound.invalidate();
    }

    /**
     * Rebuilds the screen from scratch on each resume. It creates the speech engine, re-inflates
     * the layout, binds every view, sets up the tutorial hints, opens the database, and then calls
     * loadComponent, which needs all of these.
     */
    void init() {
        mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The UK locale is set only after a non-error init. The progress listener below is
                // registered in either case.
                if (status != TextToSpeech.ERROR) {
                    mTts.setLanguage(Locale.UK);
                }
                // Progress callbacks are not delivered on the main thread, so each one posts its
                // button change with runOnUiThread.
                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToBlueFab();
                            }
                        });
                    }

                    @Override
                    public void onDone(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToWhiteFab();
                            }
                        });
                    }

                    @Override
                    public void onError(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToWhiteFab();
                            }
                        });
                    }
                });
            }
        });
        // Inflating again replaces every view, so each view field and listener below is bound to
        // fresh views on every resume.
        setContentView(R.layout.activity_favourites_detail);

        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Flips the freshly inflated toggle's selected state, paired with the menuAnimation call
        // below. onResume has reset isSlideOpening, so that call hides the menu text.
        imgToggle.setSelected(!imgToggle.isSelected());
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);
        menuAnimation();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        imgTutfabFav = (ImageView) findViewById(R.id.imgTutfabFav);

        FadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // FavTut defaults to true, so the hint shows until the fav button is first tapped. That
        // tap stores false.
        if (settings.getBoolean("FavTut", true)) {
            imgTutfabFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Tooltip.Builder builder = new Tooltip.Builder(v, R.style.Tooltip)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .setCornerRadius(20.0F)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Click here to add the word to favourites");

                    builder.show();

                }
            });
            // The hint fades out on its own. While it stays visible, tapping it shows a tooltip
            // below it.
            imgTutfabFav.startAnimation(FadeOut);
        } else {
            imgTutfabFav.setVisibility(View.GONE);
        }


        imgTutfabSound = (ImageView) findViewById(R.id.imgTutfabSound);
        // SoundTut works like FavTut and is cleared by the first tap on the sound button.
        if (settings.getBoolean("SoundTut", true)) {
            imgTutfabSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Tooltip.Builder builder = new Tooltip.Builder(v, R.style.Tooltip)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .setCornerRadius(20.0F)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Click here to hear the word");

                    builder.show();

                }
            });
            imgTutfabSound.startAnimation(FadeOut);
        } else {
            imgTutfabSound.setVisibility(View.GONE);
        }

        tvWord = (TextView) findViewById(R.id.tvWord);
        tvEngMeaning = (TextView) findViewById(R.id.tvEngMeaning);
        tvArbMeaning = (TextView) findViewById(R.id.tvArbMeaning);

        btnNew = (ImageView) findViewById(R.id.btnNew);
        btnOld = (ImageView) findViewById(R.id.btnOld);

        fabFav = (FloatingActionButton) findViewById(R.id.fabFav);
        fabShare = (FloatingActionButton) findViewById(R.id.fabShare);
        fabSound = (FloatingActionButton) findViewById(R.id.fabSound);

        llFAB = (RelativeLayout) findViewById(R.id.llFAB);
        llFavTag = (LinearLayout) findViewById(R.id.llFavTag);
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        rlSubHeader = (RelativeLayout) findViewById(R.id.rlSubHeader);
        tvWordOutside = (TextView) findViewById(R.id.tvWordOutside);

        imgHeader2 = (ImageView) findViewById(R.id.imgHeader2);

        imgSubHeaderPink = (ImageView) findViewById(R.id.imgSubHeaderPink);

        tvArchive = (TextView) findViewById(R.id.tvArchive);

        // A new helper and database are obtained on every resume, because init runs from onResume.
        DictionaryDbHelper mDbHelper = new DictionaryDbHelper(this);
        db = mDbHelper.getWritableDatabase();
        values = new ContentValues();

        // Must run last. Its listeners and retrieveFav use views and the database bound above.
        loadComponent();

    }

    /**
     * Slides imgMenuText horizontally by its own width and alternates direction on each call. For
     * example, with a width of 300 it runs from -300 to 0 when opening and from 0 to -300 when
     * closing. Before layout the width is 0, so the view only changes visibility without moving.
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
                    // Made visible when the slide starts so it can be seen moving in.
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
                    // Hidden only after the slide finishes so the outward motion stays visible.
                    imgMenuText.setVisibility(View.GONE);
                }
            });
            moveX.start();
        }
    }

    void loadComponent() {
        // A fresh list on each load keeps repeated resumes from appending duplicate entries.
        FavList = new ArrayList<FavEntities>();
        slideOffsetOld = 0;
        // Loads the list and the shown entry first, because the button enabling below depends on
        // the final position and list size.
        retrieveFav();

        fabFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgTutfabFav.clearAnimation();
                imgTutfabFav.setVisibility(View.GONE);
                // apply writes the preference in the background. The hint is also hidden right
                // away, not only from the next resume.
                settings.edit().putBoolean("FavTut", false).apply();
                // Toggles by term_id in TBFavs. FavList is not changed here, so a removal or
                // re-add shows up in the older/newer stepping only after retrieveFav runs on the
                // next resume.
                if (isFav) {
                    isFav = false;
                    String Clause = "term_id = ?";
                    String[] args = {String.valueOf(favTermId)};
                    db.delete("TBFavs", Clause, args);
                    changeIcon();
                } else {
                    isFav = true;
                    // Only term_id and fav are given. The row's _id comes from the database.
                    values.put("term_id", favTermId);
                    values.put("fav", favTerm);
                    db.insert("TBFavs", null, values);
                    changeIcon();
                }
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FDa");
                // For example, favTerm "Asset" with meanings "a resource" and "X" shares "Asset -
                // a resource;" and then "X" on the next line.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, favTerm + " - " + wordMeaning + ";\n" + wordArbMeaning);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        fabSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a progress image until onStart turns the button blue, or until an error
                // turns it white.
                fabSound.setImageResource(R.drawable.my_progress_bar);
                imgTutfabSound.clearAnimation();
                imgTutfabSound.setVisibility(View.GONE);
                settings.edit().putBoolean("SoundTut", false).apply();
                // From Lollipop the four-argument speak takes the utterance id directly. Earlier
                // versions pass it in the parameter map, and progress callbacks need an utterance
                // id to fire.
                if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    HashMap<String, String> callbackMap = new HashMap<>();
                    callbackMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                    // Before the engine is ready speak fails and no callback comes, so the
                    // button goes back at once.
                    if (mTts.speak(favTerm, TextToSpeech.QUEUE_FLUSH, null, "messageID") == TextToSpeech.ERROR) {
                        changeToWhiteFab();
                    }
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                    // QUEUE_FLUSH drops any utterance still playing, so repeated taps restart the
                    // word.
                    if (mTts.speak(favTerm, TextToSpeech.QUEUE_FLUSH, map) == TextToSpeech.ERROR) {
                        changeToWhiteFab();
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the drawer is open, the back arrow closes it first and does not leave the
                // screen.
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
                // One flip per change of direction. For example, offsets 0, 0.1 and 0.5 flip once
                // at 0.1 and set isClosing. A later 0.4 flips back and sets isOpening.
                // slideOffsetOld is still updated while a tap is suppressing this.
                if (!isClicked) {
                    if (slideOffset - slideOffsetOld > 0 && !isClosing) {
                        imgToggle.setSelected(!imgToggle.isSelected());
                        menuAnimation();
                        isClosing = true;
                        isOpening = false;
                    } else if (slideOffset - slideOffsetOld < 0 && !isOpening) {
                        imgToggle.setSelected(!imgToggle.isSelected());
                        menuAnimation();
                        isClosing = false;
                        isOpening = true;
                    }
                }
                slideOffsetOld = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // After the drawer settles, these reset the flags so that the next slide in the
                // opposite direction flips the toggle.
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
                // Logs each drawer state change at error level.
                Log.e("States", "" + newState);
            }
        });

        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the toggle and animates it directly. isClicked stops the slide
                // events the tap causes from doing it again.
                isClicked = true;
                imgToggle.setSelected(!imgToggle.isSelected());
                menuAnimation();
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                // Clears the suppression after 500 ms. That is assumed to outlast the drawer's own
                // open or close animation.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 500);
            }
        });

        // A single favourite, or none, disables both buttons. At the oldest end only "older" is
        // disabled, and at the newest end only "newer". Disabled buttons get image alpha 90 of
        // 255, about 35%.
        if (FavList.size() <= 1) {
            btnOld.setEnabled(false);
            btnOld.setImageAlpha(90);
            btnOld.setBackgroundColor(fadedBlueColor);
            btnNew.setEnabled(false);
            btnNew.setImageAlpha(90);
            btnNew.setBackgroundColor(fadedBlueColor);
        } else if (position == (FavList.size() - 1)) {
            btnOld.setEnabled(false);
            btnOld.setImageAlpha(90);
            btnOld.setBackgroundColor(fadedBlueColor);
        } else if (position == 0) {
            btnNew.setEnabled(false);
            btnNew.setImageAlpha(90);
            btnNew.setBackgroundColor(fadedBlueColor);
        } else {
            btnNew.setEnabled(true);
            btnNew.setImageAlpha(255);
            btnNew.setBackgroundResource(R.drawable.selector_blue_button);
            btnOld.setEnabled(true);
            btnOld.setImageAlpha(255);
            btnOld.setBackgroundResource(R.drawable.selector_blue_button);
        }

        // Moves one step older (position + 1) and enables "newer", since there is now a newer
        // entry. For example, with 3 entries at position 1, a tap moves to position 2, which
        // equals size - 1, so "older" is disabled.
        btnOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnNew.setEnabled(true);
                btnNew.setImageAlpha(255);
                btnNew.setBackgroundResource(R.drawable.selector_blue_button);
                position++;
                getData(position);
                if (position == FavList.size() - 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedBlueColor);
                }


            }
        });

        // Moves one step newer (position - 1) and enables "older". Reaching index 0 disables
        // "newer".
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOld.setEnabled(true);
                btnOld.setImageAlpha(255);
                btnOld.setBackgroundResource(R.drawable.selector_blue_button);
                position--;
                getData(position);
                if (position == 0) {
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedBlueColor);
                }

            }
        });

        // Delayed 200 ms so that layout has normally run before positions are read. At onResume
        // time getX and getY would still be 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds tvWord's offset inside rlSubHeader to rlSubHeader's own position to give
                // tvWord's place in their common parent.
                x = rlSubHeader.getX() + tvWord.getX();
                y = rlSubHeader.getY() + tvWord.getY();

                // bringToFront moves each view to the top of its parent's drawing order, so the
                // header, buttons and floating word draw over their siblings.
                rlHeader.bringToFront();
                llFAB.bringToFront();
                tvWordOutside.bringToFront();
            }
        }, 200);
    }

    /**
     * Plays the favourite reveal over 750 ms. Pink header images grow from the fav button's
     * centre, the tag scales up while the floating word moves to tvWord's spot, the sub-header
     * slides down, and the archive label and step buttons slide up. The fav button ignores taps
     * until the group of four animations ends.
     */
    void favExpand() {
        fabFav.setClickable(false);

        imgHeader2.setVisibility(View.VISIBLE);
        imgSubHeaderPink.setVisibility(View.VISIBLE);

        // Centre of fabFav in the parent's coordinates, since fabFav sits inside llFAB. For
        // example, llFAB x 600, fab x 20 and width 112 give 600 + 20 + 56 = 676. The halving is
        // integer division.
        int cx = Math.round(llFAB.getX() + fabFav.getX() + fabFav.getWidth() / 2);
        int cy = Math.round(llFAB.getY() + fabFav.getY() + fabFav.getHeight() / 2);

        // The diagonal reaches every corner from any centre inside the view, so the reveal always
        // covers the whole image.
        float finalRadius = (float) Math.hypot(imgHeader2.getWidth(), imgHeader2.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(imgHeader2, cx, cy, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(750);

        // Uses the same x but the top edge as its centre, so the sub-header's pink image grows
        // downward from under the button.
        Animator anim1 = ViewAnimationUtils.createCircularReveal(imgSubHeaderPink, cx, 0, 0, finalRadius);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setDuration(750);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llFavTag, "scaleX", 0, 1);
        scaleX.setDuration(750);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llFavTag, "scaleY", 0, 1);
        scaleY.setDuration(750);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        // Moves from llFavTag's position to the x/y captured after layout. If that capture has not
        // run yet, the target is 0.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(tvWordOutside, "translationY", llFavTag.getY(), y);
        moveY.setDuration(750);
        moveY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator moveX = ObjectAnimator.ofFloat(tvWordOutside, "translationX", llFavTag.getX(), x);
        moveX.setDuration(750);
        moveX.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleX, scaleY, moveY, moveX);
        // Only this group re-enables the button. All animations share the 750 ms duration, so they
        // finish together.
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabFav.setClickable(true);
            }
        });
        set1.start();

        // Each slide starts one own height out of place and ends at translation 0, its laid-out
        // position.
        ObjectAnimator showSubHeader = ObjectAnimator.ofFloat(rlSubHeader, "translationY", -rlSubHeader.getHeight(), 0);
        showSubHeader.setDuration(750);
        showSubHeader.setInterpolator(new AccelerateDecelerateInterpolator());
        showSubHeader.start();

        ObjectAnimator show = ObjectAnimator.ofFloat(tvArchive, "translationY", tvArchive.getHeight(), 0);
        show.setDuration(750);
        show.setInterpolator(new AccelerateDecelerateInterpolator());
        show.start();

        ObjectAnimator showRight = ObjectAnimator.ofFloat(btnNew, "translationY", btnNew.getHeight(), 0);
        showRight.setDuration(750);
        showRight.setInterpolator(new AccelerateDecelerateInterpolator());
        showRight.start();

        ObjectAnimator showLeft = ObjectAnimator.ofFloat(btnOld, "translationY", btnOld.getHeight(), 0);
        showLeft.setDuration(750);
        showLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        showLeft.start();

        anim.start();
        anim1.start();
    }

    /**
     * Reverses favExpand over 750 ms. tvWord is hidden and tvWordOutside shown so the word can
     * travel back to the tag. When both reveals have shrunk to radius 0, the pink images are
     * hidden and the fav icon is refreshed from isFav.
     */
    void favCollapse() {
        fabFav.setClickable(false);
        // The inner word is hidden while the floating copy does the travelling.
        tvWord.setVisibility(View.INVISIBLE);
        tvWordOutside.setVisibility(View.VISIBLE);
        int cx = Math.round(llFAB.getX() + fabFav.getX() + fabFav.getWidth() / 2);
        int cy = Math.round(llFAB.getY() + fabFav.getY() + fabFav.getHeight() / 2);

        float finalRadius = (float) Math.hypot(imgHeader2.getWidth(), imgHeader2.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(imgHeader2, cx, cy, finalRadius, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(750);

        Animator anim1 = ViewAnimationUtils.createCircularReveal(imgSubHeaderPink, cx, 0, finalRadius, 0);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setDuration(750);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llFavTag, "scaleX", 1, 0);
        scaleX.setDuration(750);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llFavTag, "scaleY", 1, 0);
        scaleY.setDuration(750);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator moveY = ObjectAnimator.ofFloat(tvWordOutside, "translationY", y, llFavTag.getY());
        moveY.setDuration(750);
        moveY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator moveX = ObjectAnimator.ofFloat(tvWordOutside, "translationX", x, llFavTag.getX());
        moveX.setDuration(750);
        moveX.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleX, scaleY, moveY, moveX);
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabFav.setClickable(true);
            }
        });
        set1.start();

        ObjectAnimator hideSubHeader = ObjectAnimator.ofFloat(rlSubHeader, "translationY", 0, -rlSubHeader.getHeight());
        hideSubHeader.setDuration(750);
        hideSubHeader.setInterpolator(new AccelerateDecelerateInterpolator());
        hideSubHeader.start();

        ObjectAnimator hide = ObjectAnimator.ofFloat(tvArchive, "translationY", 0, tvArchive.getHeight());
        hide.setDuration(750);
        hide.setInterpolator(new AccelerateDecelerateInterpolator());
        hide.start();

        ObjectAnimator hideRight = ObjectAnimator.ofFloat(btnNew, "translationY", 0, btnNew.getHeight());
        hideRight.setDuration(750);
        hideRight.setInterpolator(new AccelerateDecelerateInterpolator());
        hideRight.start();

        ObjectAnimator hideLeft = ObjectAnimator.ofFloat(btnOld, "translationY", 0, btnOld.getHeight());
        hideLeft.setDuration(750);
        hideLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        hideLeft.start();

        // The images must stay visible until the shrinking reveal ends. Hiding them earlier would
        // cut the animation off.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imgHeader2.setVisibility(View.INVISIBLE);
                imgSubHeaderPink.setVisibility(View.INVISIBLE);
                changeIcon();
            }
        });
        set.start();
    }

    /**
     * Shows the filled icon for a favourite and the grey one otherwise. It reads only isFav, so
     * isFav must be set before the call.
     */
    void changeIcon() {
        if (isFav) {
            fabFav.setImageResource(R.drawable.ic_favourite_icon);
        } else {
            fabFav.setImageResource(R.drawable.ic_favourite_icon_grey);
        }
    }

    /**
     * Closes the drawer and opens the screen for the tapped item's id. Ids with no case do nothing
     * beyond closing the drawer.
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

    // Brings an existing instance to front instead of creating a new one
    private boolean MyStartActivity(Intent aIntent) {
        try {
            // setFlags replaces any flags already on the intent. The return value tells whether an
            // activity was found.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads all favourites, newest first, then shows the entry at position. Rows removed since the
     * list was last read shift the indices, so the shown term is looked up again; a removed term
     * gives way to the entry now at its place, or to the last one. With no rows nothing is shown,
     * and the term from the intent stays in place.
     */
    void retrieveFav() {
        String[] projection = {
                "_id", "term_id", "fav"
        };
        // Newest first, which is what makes index 0 the newest favourite for the step buttons.
        String sortOrder = "_id DESC";

        Cursor c = db.query(
                "TBFavs",  // The table to query
                projection,                               // The columns to return
                null,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );
        if (c.getCount() != 0) {
            c.moveToFirst();
            // Walks exactly getCount rows from the first, reading each row's term and id into
            // FavList.
            for (int i = 0; i < c.getCount(); i++) {
                FavEntities ob = new FavEntities();
                ob.setFavWord(c.getString(c.getColumnIndex("fav")));
                ob.setTermId(c.getInt(c.getColumnIndex("term_id")));
                FavList.add(ob);
                c.moveToNext();
            }
            // The index check comes first, so get is never called out of range. For example, ids
            // [9, 7, 4] at position 1 show 7. If 7 is gone, [9, 4] at position 1 finds no match
            // and shows 4.
            if (position >= FavList.size() || FavList.get(position).getTermId() != favTermId) {
                for (int i = 0; i < FavList.size(); i++) {
                    if (FavList.get(i).getTermId() == favTermId) {
                        position = i;
                        break;
                    }
                }
            }
            // Clamps when the search found nothing and the old index is past the end. For example,
            // position 2 in a 2-entry list becomes 1.
            position = Math.min(position, FavList.size() - 1);
            getData(position);
        }
        c.close();
    }

    /**
     * The first meaning comes from the term's own row in TBTerm. The second comes from the first
     * row whose parent_term_id is this term. When there is no such child row, wordArbMeaning is
     * null.
     */
    void retrieveMeaning(int id) {
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "meaning", "_id"
        };


        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor c = db.query(
                "TBTerm",  // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );

        // With no TBTerm row, wordMeaning and wordArbMeaning keep their earlier values, and the
        // labels below still get set from them.
        if (c.getCount() != 0) {

            c.moveToFirst();

            wordMeaning = c.getString(c.getColumnIndex("meaning"));
            Log.e("Meaning", wordMeaning);
            String selection1 = "parent_term_id = ?";
            String[] selectionArgs1 = {String.valueOf(id)};

            // Reuses the projection, since only meaning is read. No order is given, so "first" is
            // whichever row the query returns first.
            Cursor c1 = db.query(
                    "TBTerm",  // The table to query
                    projection,                               // The columns to return
                    selection1,                                // The columns for the WHERE clause
                    selectionArgs1,                            // The values for the WHERE clause
                    null,                                     // don't group the rows
                    null,                                     // don't filter by row groups
                    null                                 // The sort order
            );

            if (c1.getCount() != 0) {
                c1.moveToFirst();
                wordArbMeaning = c1.getString(c1.getColumnIndex("meaning"));
            } else {
                wordArbMeaning = null;
            }
            c1.close();
        }
        c.close();
        // favTerm was set by getData or getterm before this call. This method only reads it.
        tvWord.setText(favTerm);
        tvWordOutside.setText(favTerm);

        tvEngMeaning.setText(BaseUtils.capitalizeString(wordMeaning));
        tvArbMeaning.setText(wordArbMeaning);
        // Every time a term is shown, including on resume and each older/newer step, it is
        // recorded in recent searches.
        addToRecentSearch();
    }

    /**
     * Records the shown term in TBRecentSearch. Deleting all its existing rows before inserting
     * leaves one row for the term, and that row gets a newly assigned _id.
     */
    void addToRecentSearch() {
        ContentValues values = new ContentValues();
        values.put("term_id", favTermId);
        values.put("term", favTerm);

        String[] projection = {
                "term"
        };
        String selection = "term_id = ?";
        String[] selectionArgs = {String.valueOf(favTermId)};

        Cursor c = db.query(
                "TBRecentSearch",  // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );
        // The delete runs only when the lookup found at least one row with this term_id.
        if (c.getCount() != 0) {
            String Clause = "term_id = ?";
            String[] args = {String.valueOf(favTermId)};
            db.delete("TBRecentSearch", Clause, args);
        }
        c.close();
        db.insert("TBRecentSearch", null, values);
    }

    /**
     * Switches the shown term to the list entry at this index and loads its meanings and its
     * favourite state. The index must lie within FavList.
     */
    void getData(int position) {
        // The parameter shadows the field. Callers pass the field itself, so both hold the same
        // index.
        favTerm = BaseUtils.capitalizeString(FavList.get(position).getFavWord());
        favTermId = FavList.get(position).getTermId();
        retrieveMeaning(favTermId);
        // Replaces the optimistic true set in onResume with the term's actual state in TBFavs.
        isFav = CheckFav();
        changeIcon();
    }

    /**
     * Matches favourites by term id, the key the favourite button removes by.
     */
    boolean CheckFav() {
        String[] selectionArgs = {String.valueOf(favTermId)};
        Cursor c = db.query("TBFavs", new String[]{"_id"}, "term_id = ?", selectionArgs, null, null, null);
        // Any matching row counts. Duplicate rows for one term still read as a single favourite.
        boolean fav = c.getCount() != 0;
        c.close();
        return fav;
    }

    @Override
    public void onPause() {
        // Stops playback and releases the engine. The next onResume builds a new one through init.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reset before init so that, when TBFavs is empty and getData never runs, the icon and the
        // button's first tap treat the term as a favourite. Resetting isSlideOpening makes init's
        // menuAnimation hide the menu text.
        isFav = true;
        isSlideOpening = true;
        // Runs before super.onResume. Every resume rebuilds all views and reloads the list.
        init();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // The back key also closes an open drawer before leaving. Any exception from leaving
            // is printed and not rethrown.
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
