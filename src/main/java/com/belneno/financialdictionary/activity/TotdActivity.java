/*
 * Shows the dated terms stored in the local database one at a time, newest first, with their
 * English and Arabic meanings. The user can step to older or newer entries, mark the term as a
 * favourite, share it, hear it spoken and open a side drawer. onCreate only loads the preferences.
 * Each onResume rebuilds the whole screen through init, which sets the layout, creates the speech
 * engine, finds the views, opens the database and calls loadComponent to read the list and attach
 * the listeners. For each shown entry getData, retrieveMeaning and addToRecentSearch run as a
 * chain: they fill the shared fields word, termId, day, month and the meanings, then record the
 * term as a recent search. The position field survives a pause, so a resume shows the same entry
 * again, while onPause shuts down the speech engine that the next init replaces.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.entities.TotdEntities;
import com.belneno.financialdictionary.utils.BaseUtils;
import com.tooltip.Tooltip;

import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TotdActivity extends BaseActivity {

    /**
     * Set while a toggle click is moving the drawer, so the drawer's own slide callbacks do not
     * flip the icon and menu text a second time; it is cleared 500 ms after the click.
     */
    private boolean isClicked = false;
    /**
     * Direction guards for drag-driven slides. isClosing true means the opening flip has already
     * happened and the next flip must come from a closing movement; isOpening means the reverse.
     * The starting values expect an opening movement first.
     */
    private boolean isOpening = true, isClosing = false;
    /**
     * Flipped at the start of every menuAnimation call, so its new value decides which way the
     * menu text slides. onResume sets it to true so that the call inside init flips it to false
     * and slides the text out.
     */
    private boolean isSlideOpening = true;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Intent intent;
    private TextView tvDay, tvMonth, tvWord, tvTermOfTheDayEngMeaning, tvTermOfTheDayArbMeaning, tvArchive;
    private ImageView btnNew, btnOld;
    private FloatingActionButton fabFav, fabShare, fabSound;
    private SQLiteDatabase db;
    /**
     * Reused for every favourite insert; each put overwrites the same two keys, so no column from
     * an earlier term is carried over.
     */
    private ContentValues values;
    private SharedPreferences settings;
    private String PREFS_NAME;
    private RelativeLayout llFAB, rlFooterPink, rlMain, imgNoTOTD;
    private ImageView imgHeader2, imgBack, imgMenuText, imgSubHeaderPink, imgSound, imgToggle, imgTutfabFav, imgTutfabSound, imgHeader1;
    /**
     * Term id of the entry on screen, set in getData and used for both favourites and recent
     * searches.
     */
    private int termId;
    private boolean isFav;
    /**
     * Last slide offset seen by the drawer listener; the sign of the change against it tells
     * whether the drawer is moving open or shut. loadComponent resets it to 0, a closed drawer.
     */
    private float slideOffsetOld;
    Animation FadeIn, FadeOut;
    private AnimatorSet  set;
    /**
     * Read once in onCreate and checked on each sound click to choose the speak overload.
     */
    int currentapiVersion;
    /**
     * Created on the main thread, so the posted runnables (the delayed icon flip and clearing
     * isClicked) run on the UI thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the preferences and API level are set here; the layout and views wait for init,
        // which onResume calls, so settings is ready before init reads the tutorial flags.
        PREFS_NAME = getResources().getString(R.string.Prefs_name);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        currentapiVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Recreated by every init and shut down in onPause; its progress callbacks keep the sound
     * button in step with the speech.
     */
    private TextToSpeech mTts;

    /**
     * Restores the idle look of the sound button after speech ends or fails. It is also called
     * when speak fails at once, because then no onDone or onError arrives.
     */
    public void changeToWhiteFab(){
        fabSound.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")));
        fabSound.setImageResource(R.drawable.ic_speaker_icon_blue);
        fabSound.invalidate();
    }

    /**
     * Applied when an utterance actually starts, replacing the progress drawable that the sound
     * click set.
     */
    public void changeToBlueFab(){
        fabSound.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF1565C0")));
        fabSound.setImageResource(R.drawable.ic_speaker_icon);
        fabSound.invalidate();
    }

    /**
     * Builds the screen from scratch and runs on every resume. Views, TotdList, the database
     * handle and the speech engine are new each time, while position and isFav keep their last
     * values. loadComponent at the end needs every view found here and TotdList created, so it
     * must stay last.
     */
    void init() {

        // The engine starts asynchronously; a speak call before onInit fails, which the sound
        // click handles by resetting the button.
        mTts = new TextToSpeech(TotdActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The UK language is set only on success, but the progress listener is attached
                // either way.
                if (status != TextToSpeech.ERROR) {
                    mTts.setLanguage(Locale.UK);
                }
                // Progress callbacks arrive off the main thread, so each one posts its button
                // change through runOnUiThread. They fire only for utterances spoken with an id,
                // which the sound click always supplies.
                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToBlueFab();
                            }
                        });
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeToWhiteFab();
                            }
                        });
                    }

                    @Override
                    public void onError(String utteranceId) {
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
        // setContentView runs again on every resume and replaces the view tree, so all the
        // findViewById calls and listeners below must come after it.
        setContentView(R.layout.activity_totd);
        rlMain =(RelativeLayout) findViewById(R.id.rlMain);
        imgTutfabFav = (ImageView) findViewById(R.id.imgTutfabFav);
        FadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // The flag defaults to true, so the hint shows until the favourite button is first
        // pressed, which writes false. Tapping the hint opens a tooltip below it.
        if(settings.getBoolean("FavTut", true)) {
            imgTutfabFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tooltip.Builder builder = new Tooltip.Builder(view, R.style.Tooltip)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .setCornerRadius(20)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Click here to add the word to favourites");
                    builder.show();
                }
            });
            // The same FadeOut animation object is started on both hint images.
            imgTutfabFav.startAnimation(FadeOut);
        }
        else{
            imgTutfabFav.setVisibility(View.GONE);
        }
        imgTutfabSound = (ImageView) findViewById(R.id.imgTutfabSound);
        // Same scheme as the favourite hint; the first sound click clears this flag.
        if(settings.getBoolean("SoundTut", true)) {
            imgTutfabSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tooltip.Builder builder = new Tooltip.Builder(view, R.style.Tooltip)
                            .setCancelable(true)
                            .setDismissOnClick(true)
                            .setCornerRadius(20)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Click here to hear the word");
                    builder.show();
                }
            });
            imgTutfabSound.startAnimation(FadeOut);
        }
        else{
            imgTutfabSound.setVisibility(View.GONE);
        }
        imgToggle = (ImageView) findViewById(R.id.imgToggle);
        // Flips the toggle icon's selected state 400 ms after the layout is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgToggle.setSelected(!imgToggle.isSelected());
            }
        },400);
        imgMenuText = (ImageView) findViewById(R.id.imgMenuText);
        // onResume has just set isSlideOpening to true, so this call flips it to false and slides
        // the menu text out, leaving it GONE at the end.
        menuAnimation();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgNoTOTD = (RelativeLayout)findViewById(R.id.imgNoTOTD);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        tvDay = (TextView) findViewById(R.id.tvDay);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvWord = (TextView) findViewById(R.id.tvWord);
        btnNew = (ImageView) findViewById(R.id.btnNew);
        btnOld = (ImageView) findViewById(R.id.btnOld);
        fabFav = (FloatingActionButton) findViewById(R.id.fabFav);

        fabShare = (FloatingActionButton) findViewById(R.id.fabShare);
        fabSound = (FloatingActionButton) findViewById(R.id.fabSound);

        tvTermOfTheDayEngMeaning = (TextView) findViewById(R.id.tvTermOfTheDayEngMeaning);
        tvTermOfTheDayArbMeaning = (TextView) findViewById(R.id.tvTermOfTheDayArbMeaning);
        // A fresh list on each init, so the rows retrieveTotd reads after a resume are not
        // appended to the earlier ones.
        TotdList = new ArrayList<>();

        llFAB = (RelativeLayout) findViewById(R.id.llFAB);
        rlFooterPink = (RelativeLayout) findViewById(R.id.rlFooterPink);
        imgHeader2 = (ImageView) findViewById(R.id.imgHeader2);
        tvArchive = (TextView) findViewById(R.id.tvArchive);

        imgSubHeaderPink = (ImageView) findViewById(R.id.imgSubHeaderPink);
        // This writable handle serves every query, insert and delete in the class.
        DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(this);
        db = dictionaryDbHelper.getWritableDatabase();
        values = new ContentValues();
        // Must follow all the view lookups and the list creation above.
        loadComponent();
    }

    /**
     * Slides the menu text in from its own width to the left when isSlideOpening ends up true, or
     * out to that offset when it ends up false, over 400 ms. The view is made visible as the
     * slide-in starts and hidden only after the slide-out ends, so it never disappears mid-motion.
     * Each call reverses the previous one, so callers must call it once per flip of the toggle
     * icon.
     */
    void menuAnimation() {
        isSlideOpening = !isSlideOpening;
        if (isSlideOpening) {
            // Example: a 200 px wide view moves from translationX -200 to 0.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", -imgMenuText.getWidth(), 0f);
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
            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgMenuText, "translationX", 0f, -imgMenuText.getWidth());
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
     * Reads the list. When it has entries, this shows the entry at position and wires the
     * favourite, share and sound buttons. With no entries it shows only the empty-state view, and
     * those three buttons get no listeners. The back, drawer, toggle and paging listeners are
     * attached in both cases.
     */
    void loadComponent() {
        slideOffsetOld=0;

        boolean isTOTDavailable = retrieveTotd();
        if (isTOTDavailable) {
            imgNoTOTD.setVisibility(View.GONE);
            // Looks up the favourite state by word for the entry that retrieveTotd has just shown.
            isFav = CheckFav();
            changeIcon();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            },200);

            fabFav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgTutfabFav.clearAnimation();
                    imgTutfabFav.setVisibility(View.GONE);
                    // Pressing the button ends the favourite tutorial for good.
                    settings.edit().putBoolean("FavTut", false).apply();

                    // Un-favouriting deletes every row with this word, so duplicates go too.
                    // Favouriting inserts the word and termId of the current entry.
                    if (isFav) {
                        isFav = false;
                        String Clause = "fav = ?";
                        String[] args = {word};
                        db.delete("TBFavs", Clause, args);
                        changeIcon();
                    } else {
                        isFav = true;
                        values.put("fav", word);
                        values.put("term_id", termId);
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
                    // Example: word "Bond" with meaning "a debt security" gives "Bond - a debt
                    // security;", followed by the Arabic meaning on a new line.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, word + " - " + wordMeaning + ";\n" + wordArbMeaning);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });

            fabSound.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button shows the progress drawable until a speech callback or a failed
                    // speak changes it.
                    fabSound.setImageResource(R.drawable.my_progress_bar);
                    imgTutfabSound.clearAnimation();
                    imgTutfabSound.setVisibility(View.GONE);
                    settings.edit().putBoolean("SoundTut", false).apply();
                    // The four-argument speak exists only from API 21; older devices use the
                    // three-argument form, with the utterance id in the params map. Before the
                    // engine is ready speak fails and no callback comes, so the button goes back
                    // at once.
                    if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mTts.speak(word, TextToSpeech.QUEUE_FLUSH, null, "messageID") == TextToSpeech.ERROR) {
                            changeToWhiteFab();
                        }
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                        if (mTts.speak(word, TextToSpeech.QUEUE_FLUSH, map) == TextToSpeech.ERROR) {
                            changeToWhiteFab();
                        }
                    }
                }
            });

        } else {
            imgNoTOTD.setVisibility(View.VISIBLE);
        }

        // A back press first closes an open drawer and only leaves the screen when the drawer is
        // already shut.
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

                // Example of an opening drag with offsets 0, 0.1, 0.3. At 0.1 the change is
                // positive and isClosing is false, so the icon and text flip once and isClosing
                // becomes true; at 0.3 nothing flips. Dragging back from 0.9 to 0.7 gives a
                // negative change with isOpening false, so they flip back. While a toggle click
                // drives the drawer, isClicked skips both branches.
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
                // Saved after the checks so the next callback compares against this offset.
                slideOffsetOld = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Settling fully open or fully shut sets the flags, so the next movement in the
                // opposite direction flips the icon.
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
            public void onClick(View view) {
                // The click flips the icon and text itself, so isClicked makes the slide callbacks
                // skip their flips until it is cleared 500 ms later.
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

        // Sets the initial paging state. The list is newest first, so position 0 is the newest
        // entry, where btnNew has nowhere to go, and the last index is the oldest. Example with 3
        // entries: position 0 disables only btnNew, position 2 disables only btnOld, and position
        // 1 enables both. A single entry disables both. This block uses the blue colours directly
        // rather than fadedColor and selectorDrawable.
        if (TotdList.size() == 1) {
            btnOld.setEnabled(false);
            btnOld.setImageAlpha(90);
            btnOld.setBackgroundColor(fadedBlueColor);
            btnNew.setEnabled(false);
            btnNew.setImageAlpha(90);
            btnNew.setBackgroundColor(fadedBlueColor);
        } else if (position == 0) {
            btnNew.setEnabled(false);
            btnNew.setImageAlpha(90);
            btnNew.setBackgroundColor(fadedBlueColor);
        } else if (position == TotdList.size() - 1) {
            btnOld.setEnabled(false);
            btnOld.setImageAlpha(90);
            btnOld.setBackgroundColor(fadedBlueColor);
        } else {
            btnNew.setEnabled(true);
            btnNew.setImageAlpha(255);
            btnNew.setBackgroundResource(R.drawable.selector_blue_button);
            btnOld.setEnabled(true);
            btnOld.setImageAlpha(255);
            btnOld.setBackgroundResource(R.drawable.selector_blue_button);
        }

        // Moving to an older entry always makes a newer one reachable, so btnNew is enabled before
        // position grows. Example with 3 entries: from position 1 the click goes to 2, which
        // equals size - 1, so btnOld is disabled. The enabled and disabled looks come from
        // fadedColor and selectorDrawable, as last chosen by changeFooterColor. The favourite
        // state is rechecked because the word has changed.
        btnOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnNew.setEnabled(true);
                btnNew.setImageAlpha(255);
                btnNew.setBackgroundResource(selectorDrawable);
                position += 1;
                getData(position);

                if (position == TotdList.size() - 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                }
                isFav = CheckFav();
                changeIcon();
            }
        });

        // Mirror of btnOld: position shrinks toward 0, the newest entry, where btnNew is disabled.
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnOld.setEnabled(true);
                btnOld.setImageAlpha(255);
                btnOld.setBackgroundResource(selectorDrawable);
                position -= 1;
                getData(position);

                if (position == 0) {
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                }
                isFav = CheckFav();
                changeIcon();
            }
        });
    }

    /**
     * Shrinks the header and sub-header images with circular reveals toward the favourite button
     * and squeezes the footer horizontally to nothing, all in one 750 ms set. Paging and favourite
     * clicks are blocked while it runs and are restored in onAnimationEnd, which Android also
     * calls after a cancel.
     */
    void favCollapse() {


        btnNew.setClickable(false);
        btnOld.setClickable(false);
        fabFav.setClickable(false);

        // Centre of fabFav in the coordinates of llFAB's parent: llFAB's offset, plus the button's
        // offset inside it, plus half its size. Example: llFAB x 100, button x 20 and width 56
        // give 148. The halves use integer division, so a width of 55 gives 27.
        int cx = Math.round(llFAB.getX() + fabFav.getX() + fabFav.getWidth() / 2);
        int cy = Math.round((llFAB.getY() + fabFav.getY() + fabFav.getHeight() / 2));

        int stopX = Math.round(fabFav.getWidth() / 2);
        int stopY = Math.round(fabFav.getHeight() / 2);
        // Diagonal of the header, used as the full-size radius; for example 300 by 400 gives 500.
        float finalRadius = (float) Math.hypot(imgHeader2.getWidth(), imgHeader2.getHeight());

        Animator anim =
                ViewAnimationUtils.createCircularReveal(imgHeader2, cx, cy, finalRadius, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        // The sub-header circle uses the same x but is centred on the sub-header's own top edge.
        Animator anim1 =
                ViewAnimationUtils.createCircularReveal(imgSubHeaderPink, cx, 0, finalRadius, 0);

        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        // The footer must be visible for its shrink to be seen.
        rlFooterPink.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlFooterPink, "scaleX", 1f, 0f);

        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        set = new AnimatorSet();

        set.playTogether(anim, anim1, scaleX);
        set.setDuration(750);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The colours follow isFav as it stands when the animation starts; changeBg
                // collapses only when isFav is false, which selects the blue style. The paging
                // buttons are then restyled with the same position rules as in loadComponent.
                changeFooterColor();
                tvArchive.setBackgroundColor(archiveBlueColor);

                if (TotdList.size() == 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                } else if (position == 0) {
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                } else if (position == TotdList.size() - 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                } else {
                    btnNew.setEnabled(true);
                    btnNew.setImageAlpha(255);
                    btnNew.setBackgroundResource(selectorDrawable);
                    btnOld.setEnabled(true);
                    btnOld.setImageAlpha(255);
                    btnOld.setBackgroundResource(selectorDrawable);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Hidden at the end but still laid out, so favExpand can reveal them again at the
                // same size.
                imgHeader2.setVisibility(View.INVISIBLE);
                imgSubHeaderPink.setVisibility(View.INVISIBLE);
                rlFooterPink.setVisibility(View.INVISIBLE);
                changeIcon();
                btnNew.setClickable(true);
                btnOld.setClickable(true);
                fabFav.setClickable(true);

            }
        });
        set.start();
    }

    /**
     * Reverse of favCollapse: the header images grow from the favourite button's centre to full
     * size while the footer stretches from zero width, over 750 ms with clicks blocked.
     */
    void favExpand() {
        btnNew.setClickable(false);
        btnOld.setClickable(false);
        fabFav.setClickable(false);

        // Made visible first so the reveal, which starts at radius 0, has something to show as it
        // grows.
        imgHeader2.setVisibility(View.VISIBLE);
        imgSubHeaderPink.setVisibility(View.VISIBLE);

        int cx = Math.round(llFAB.getX() + fabFav.getX() + fabFav.getWidth() / 2);
        int cy = Math.round((llFAB.getY() + fabFav.getY() + fabFav.getHeight() / 2));

        int stopX = Math.round(fabFav.getWidth() / 2);
        int stopY = Math.round(fabFav.getHeight() / 2);
        float finalRadius = (float) Math.hypot(imgHeader2.getWidth(), imgHeader2.getHeight());

        Animator anim =
                ViewAnimationUtils.createCircularReveal(imgHeader2, cx, cy, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        Animator anim1 =
                ViewAnimationUtils.createCircularReveal(imgSubHeaderPink, cx, 0, 0, finalRadius);

        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rlFooterPink, "scaleX", 0f, 1f);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        set = new AnimatorSet();
        set.setDuration(750);
        set.playTogether(anim, anim1, scaleX);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The footer is shown as it starts to stretch and is hidden again when the set
                // ends.
                rlFooterPink.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                // On cancel, the same colour style and paging states as at a normal end are
                // applied, and the footer is hidden.
                tvArchive.setBackgroundColor(archivePinkColor);
                changeFooterColor();

                if (TotdList.size() == 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                } else if (position == 0) {
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                } else if (position == TotdList.size() - 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                } else {
                    btnNew.setEnabled(true);
                    btnNew.setImageAlpha(255);
                    btnNew.setBackgroundResource(selectorDrawable);
                    btnOld.setEnabled(true);
                    btnOld.setImageAlpha(255);
                    btnOld.setBackgroundResource(selectorDrawable);
                }
                rlFooterPink.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the style follows isFav, which is true when changeBg expands, so the
                // pink style is selected. The paging states are then reapplied and clicks
                // restored.
                tvArchive.setBackgroundColor(archivePinkColor);
                changeFooterColor();
                Log.e("Totd Size", "" + TotdList.size());

                if (TotdList.size() == 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                } else if (position == 0) {
                    btnNew.setEnabled(false);
                    btnNew.setImageAlpha(90);
                    btnNew.setBackgroundColor(fadedColor);
                } else if (position == TotdList.size() - 1) {
                    btnOld.setEnabled(false);
                    btnOld.setImageAlpha(90);
                    btnOld.setBackgroundColor(fadedColor);
                } else {
                    btnNew.setEnabled(true);
                    btnNew.setImageAlpha(255);
                    btnNew.setBackgroundResource(selectorDrawable);
                    btnOld.setEnabled(true);
                    btnOld.setImageAlpha(255);
                    btnOld.setBackgroundResource(selectorDrawable);
                }

                rlFooterPink.setVisibility(View.INVISIBLE);
                btnNew.setClickable(true);
                btnOld.setClickable(true);
                fabFav.setClickable(true);

            }
        });
        set.start();
    }


    /**
     * Matches by word rather than by term id, so any favourite row with the same text counts. One
     * or more matching rows give true.
     */
    boolean CheckFav() {
        // how you pull the contents
        String[] projection = {
                "_id"
        };
        String selection = "fav = ?";
        String[] selectionArgs = {
                word
        };
        Cursor c = db.query("TBFavs", projection, selection, selectionArgs, null, null, null);
        int count = c.getCount();
        c.close();
        if (count != 0) {
            // If the word is already a favourite return true
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fixed colour values. fadedColor and selectorDrawable on the next line hold the current
     * style, which changeFooterColor sets and the paging buttons and animations read.
     */
    int fadedBlueColor = 0xCC3D71CF, BlueColor = 0xFF3D71CF, archiveBlueColor = 0xFF1976D2, archivePinkColor = 0xFFEC407A, fadedPinkColor = 0xCCB8175D;
    int fadedColor = 0xCC3D71CF, selectorDrawable = R.drawable.selector_blue_button;

    /**
     * Picks the pink disabled colour and button selector for a favourite, and the blue ones
     * otherwise. It only changes fields, so the buttons change only when a caller restyles them.
     */
    void changeFooterColor() {
        if (isFav) {
            fadedColor = fadedPinkColor;
            selectorDrawable = R.drawable.selector_pink_button;
        } else {
            fadedColor = fadedBlueColor;
            selectorDrawable = R.drawable.selector_blue_button;
        }
    }

    /**
     * Changes only the icon; colours are left to changeFooterColor.
     */
    void changeIcon() {

        if (isFav) {
            fabFav.setImageResource(R.drawable.ic_favourite_icon);
        } else {
            fabFav.setImageResource(R.drawable.ic_favourite_icon_grey);
        }
    }

    /**
     * Runs an animation only when the header's visibility disagrees with isFav. A visible header
     * on a non-favourite collapses, and a hidden header on a favourite expands; when they agree
     * nothing happens.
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
     * Closes the drawer, then opens the chosen screen; an id not listed here only closes the
     * drawer.
     */
    public void onDrawerItemClicked(View view) {
        drawerLayout.closeDrawers();

        switch (view.getId()) {
            case R.id.item_home:
                intent = new Intent(this, HomeActivity.class);
                // Both home items open the same screen and differ only in this boolean extra.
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
     * REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a new
     * one. The method returns false when no activity handles the intent, and the callers here do
     * not use the result.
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

    /*************************
     * Table TBTotd
     ************************/
    private ArrayList<TotdEntities> TotdList;
    /**
     * State of the entry on screen, overwritten by getData and retrieveMeaning for each entry
     * shown.
     */
    String day, month, word, wordMeaning, wordArbMeaning;
    /**
     * Index into TotdList, where 0 is the newest entry and larger values are older. init does not
     * reset it, so it carries across resumes.
     */
    int position = 0;

    /**
     * Loads every TBTotd row into TotdList (term id, date text and word) and returns whether there
     * was any row.
     */
    boolean retrieveTotd() {
        // how you pull the contents
        String[] projection = {
                "idate", "totd", "term_id"
        };
        // Sorting by _id descending puts the latest entry at index 0.
        String sortOrder = "_id DESC";
        Cursor c = db.query("TBTotd", projection, null, null, null, null, sortOrder);
        if (c.getCount() != 0) {
            c.moveToFirst();
            // Walks exactly getCount rows, advancing with moveToNext after each one.
            for (int i = 0; i < c.getCount(); i++) {
                TotdEntities ob = new TotdEntities();
                ob.set_id(c.getInt(c.getColumnIndex("term_id")));
                ob.setDate(c.getString(c.getColumnIndex("idate")));
                ob.setWord(c.getString(c.getColumnIndex("totd")));
                TotdList.add(ob);
                c.moveToNext();
            }
            c.close();
            // Shows the entry at position straight away: the newest on opening, the same one
            // again after a resume.
            getData(position);
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * The English meaning comes from the row with this _id, the Arabic one from the first row
     * whose parent_term_id is this id. The Arabic lookup runs only if the English row exists. A
     * missing English row leaves both fields as they were for the previously shown term; a missing
     * Arabic row leaves the Arabic one empty.
     */
    void retrieveMeaning(int id) {
        // how you pull the contents
        String[] projection = {
                "meaning"
        };
        String selection = "_id = ?";
        String[] selectionArgs = {
                String.valueOf(id)
        };
        Cursor c = db.query("TBTerm", projection, selection, selectionArgs, null, null, null);
        if (c.getCount() != 0) {
            c.moveToFirst();
            wordMeaning = c.getString(c.getColumnIndex("meaning"));
            c.close();

            selection = "parent_term_id = ?";
            String[] selectionArgs1 = {
                    String.valueOf(id)
            };
            c = db.query("TBTerm", projection, selection, selectionArgs1, null, null, null);
            if (c.getCount() != 0) {
                c.moveToFirst();
                wordArbMeaning = c.getString(c.getColumnIndex("meaning"));
            } else {
                wordArbMeaning = null;
            }
        }
        c.close();
        // The text fields are set whatever the lookups found, using the word, day and month that
        // getData set before the call.
        tvWord.setText(word);
        tvDay.setText(day);
        tvMonth.setText(month);
        tvTermOfTheDayEngMeaning.setText(BaseUtils.capitalizeString(wordMeaning));
        tvTermOfTheDayArbMeaning.setText(wordArbMeaning);

        // Every entry shown is written to the recent searches, including the one redisplayed on
        // each resume and after each paging step.
        addToRecentSearch();
    }

    /**
     * Keeps one row per term id. An existing row is deleted and a new one inserted, so the term's
     * row is always the latest insert. Example: if term 42 was saved earlier, its old row goes and
     * a fresh row with 42 and the current word is added. Uses the termId and word set by getData.
     */
    void addToRecentSearch() {
        // the columns to be filled
        ContentValues values1 = new ContentValues();
        values1.put("term_id", termId);
        values1.put("term", word);

        // first check if the term id exists in TBRecentSearch
        String[] projection = {
                "term"
        };
        String selection = "term_id = ?";
        String[] selectionArgs = {
                String.valueOf(termId)
        };
        Cursor c = db.query("TBRecentSearch", projection, selection, selectionArgs, null, null, null);
        if (c.getCount() != 0) {
            String Clause = "term_id = ?";
            String[] args = {String.valueOf(termId)};
            db.delete("TBRecentSearch", Clause, args);
        }
        c.close();
        db.insert("TBRecentSearch", null, values1);
    }

    /**
     * The date is split on "-" and must have at least three parts: part 2 is the day and part 1 a
     * month number, with or without a leading zero. Parts "03" and "14" give month "Mar" and day
     * "14".
     */
    void getData(int position) {
        String[] separated;
        // word and termId must be set before retrieveMeaning, which displays the word and records
        // it through addToRecentSearch.
        word = TotdList.get(position).getWord();
        termId = TotdList.get(position).get_id();
        separated = TotdList.get(position).getDate().split("-");

        // Parsing and printing the part again drops a leading zero, so "03" and "3" both match
        // "3". A part that is not a number throws NumberFormatException. A number outside 1 to 12
        // matches no case, and the part is shown as stored.
        switch (String.valueOf(Integer.parseInt(separated[1]))) {
            case "1":
                separated[1] = "Jan";
                break;
            case "2":
                separated[1] = "Feb";
                break;
            case "3":
                separated[1] = "Mar";
                break;
            case "4":
                separated[1] = "Apr";
                break;
            case "5":
                separated[1] = "May";
                break;
            case "6":
                separated[1] = "Jun";
                break;
            case "7":
                separated[1] = "Jul";
                break;
            case "8":
                separated[1] = "Aug";
                break;
            case "9":
                separated[1] = "Sep";
                break;
            case "10":
                separated[1] = "Oct";
                break;
            case "11":
                separated[1] = "Nov";
                break;
            case "12":
                separated[1] = "Dec";
                break;
        }

        // The day is shown as stored, leading zero included; for example "05" stays "05".
        day = separated[2];
        month = separated[1];

        retrieveMeaning(termId);
    }

    @Override
    public void onPause() {
        // Stops any speech and releases the engine; the next onResume creates a new one through
        // init.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set before init so the menuAnimation call inside it flips to false and slides the menu
        // text out.
        isSlideOpening = true;
        init();
        super.onResume();
    }

}
