/*
 * Shows a splash with a four-dot loader while IsFirstRun, given this activity as its animation
 * listener, runs onFirstRun, then moves on to HomeActivity. startLoading reveals the dots and
 * fades dots 2 to 4 in one after another. The set's end callback reads the my_first_time
 * preference to decide whether to replay or leave. stopLoading cancels the set and marks it so it
 * is not replayed. One handler carries both the loop pause and the 3 s fallback, so a single
 * removeCallbacksAndMessages call drops both.
 */
package com.belneno.financialdictionary.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.financialdictionary.R;
import com.belneno.financialdictionary.base.BaseActivity;
import com.belneno.financialdictionary.db.DictionaryDbHelper;
import com.belneno.financialdictionary.utils.IsFirstRun;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Splash screen that goes to HomeActivity once: after 3 s, or once its looping dot loader, driven
 * through IsFirstRun.OnAnimationListener, ends first.
 */
public class SplashScreenActivity extends BaseActivity implements IsFirstRun.OnAnimationListener {

    private String PREFS_NAME;
    private SharedPreferences settings;
    private ImageView imgLoadingDot1;
    private ImageView imgLoadingDot2;
    private ImageView imgLoadingDot3;
    private ImageView imgLoadingDot4;
    private TextView tvLoading;
    private AnimatorSet set;
    private SQLiteDatabase db;
    private ContentValues values;

    final Handler handler = new Handler();
    boolean isAnimCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the layout, so failures from here on are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);

        // The end callback reads my_first_time from this preference file.
        PREFS_NAME = getResources().getString(R.string.Prefs_name);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        tvLoading = (TextView) findViewById(R.id.tvLoading);
        imgLoadingDot1 = (ImageView) findViewById(R.id.imgLoadingDot1);
        imgLoadingDot2 = (ImageView) findViewById(R.id.imgLoadingDot2);
        imgLoadingDot3 = (ImageView) findViewById(R.id.imgLoadingDot3);
        imgLoadingDot4 = (ImageView) findViewById(R.id.imgLoadingDot4);

        DictionaryDbHelper dictionaryDbHelper = new DictionaryDbHelper(this);
        db = dictionaryDbHelper.getWritableDatabase();


        values = new ContentValues();

        ObjectAnimator fadeDot2 = ObjectAnimator.ofFloat(imgLoadingDot2, "alpha", 0, 1);
        fadeDot2.setDuration(200);
        fadeDot2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator fadeDot3 = ObjectAnimator.ofFloat(imgLoadingDot3, "alpha", 0, 1);
        fadeDot3.setDuration(200);
        fadeDot3.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator fadeDot4 = ObjectAnimator.ofFloat(imgLoadingDot4, "alpha", 0, 1);
        fadeDot4.setDuration(200);
        fadeDot4.setInterpolator(new AccelerateDecelerateInterpolator());

        set = new AnimatorSet();
        // Each pass takes 3 × 200 = 600 ms; with the 200 ms pause in the end callback, a cycle is
        // about 800 ms, so three full cycles fit before the 3 s fallback.
        set.playSequentially(fadeDot2, fadeDot3, fadeDot4);
        set.addListener(new AnimatorListenerAdapter() {
            boolean mCancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                // Resets dots 2 to 4 to transparent at every start, so each replay fades them in
                // from nothing; dot 1 is never animated and stays shown.
                mCancel = false;
                imgLoadingDot2.setAlpha(0);
                imgLoadingDot3.setAlpha(0);
                imgLoadingDot4.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // On Android, cancel() also triggers onAnimationEnd, so the isAnimCancelled check
                // stops a cancelled loop from restarting. After a 200 ms pause, it loops while
                // my_first_time is unset or true, and otherwise opens HomeActivity in place of the
                // pending 3 s start, which it removes. Once the 3 s start has run, it opens
                // nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // getBoolean defaults to true, so a missing key keeps the loader looping.
                        if (settings.getBoolean("my_first_time", true)) {
                            if (!isAnimCancelled)
                                startLoading();
                        } else if (!isFinishing()) {
                            handler.removeCallbacksAndMessages(null);
                            Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                },200);

            }

        });

        // Passes this activity as both context and listener; the 3 s fallback below is posted only
        // after onFirstRun returns.
        new IsFirstRun(this, this).onFirstRun();

        // Opens Home at 3 s unless the loader has already done so, so the splash never lasts much
        // past 3 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        },3000);

    }

    /** A splash left before 3 s opens nothing afterwards. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void startLoading() {
        // Makes the text and all four dots visible, then starts the set; each replay from the end
        // callback comes back through here.
        tvLoading.setVisibility(View.VISIBLE);
        imgLoadingDot1.setVisibility(View.VISIBLE);
        imgLoadingDot2.setVisibility(View.VISIBLE);
        imgLoadingDot3.setVisibility(View.VISIBLE);
        imgLoadingDot4.setVisibility(View.VISIBLE);
        set.start();
    }

    @Override
    public void stopLoading() {
        // The flag is set before cancel, so the check that runs after a cancelled pass never
        // restarts it. If the set was running and my_first_time is already false, that same check
        // still opens HomeActivity 200 ms later.
        isAnimCancelled = true;
        set.cancel();
    }
}
