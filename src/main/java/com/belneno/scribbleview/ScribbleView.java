/*
 * A floating button that can be dragged around the layout and, when tapped, opens a handwriting
 * area with a circular reveal that grows from the button's centre. Text that appears in the
 * scribble text view is passed to the host activity when the check button is pressed. The isDone
 * flag is set only when an open or close animation finishes, and the touch listener uses it to
 * choose between drag-or-open and tap-to-close. A preference flag keeps the tutorial hint showing
 * until the area has been opened once.
 */
package com.belneno.scribbleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneno.scribbleview.custom_views.MyDrawView;
import com.belneno.scribbleview.custom_views.NotepadView;
import com.tooltip.Tooltip;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class ScribbleView extends RelativeLayout {

    private FloatingActionButton fabScrib;
    private RevealFrameLayout rflDrawAreaParent;
    /**
     * Offset between the button's position and the raw touch point, taken at touch-down, so the
     * button follows the finger without jumping to it.
     */
    private float dX;
    private float dY;
    /**
     * Last touch action handled. While the area is open, only ACTION_DOWN writes it, so any
     * release after a press closes the area.
     */
    private int lastAction;

    public interface OnTextClickedListener {
        void onTextClicked(String data);
    }

    /**
     * True only after the reveal animation ends and false again after the hide animation ends, so
     * touches during an animation still follow the previous state.
     */
    private boolean isDone = false;
    private static final String FAB_TAG = "fabScrib";
    private RelativeLayout cvDrawArea;
    private TextView tvScribbleText;
    private ImageButton btnCancel;
    private ImageButton btnCheck;
    private MyDrawView myDrawView;
    private CardView Card;
    private NotepadView notepadView;
    private OnTextClickedListener onTextClickedListener;
    private ImageView imgTutScrib;
    private Animation FadeOut;
    private String PREFS_NAME;
    private SharedPreferences settings;
    /**
     * x and y hold the button position at touch-down, used on release to tell a tap from a drag.
     * ix and iy hold the hint's offset from the button so the hint moves with it.
     */
    private float x, y, ix, iy;

    /**
     * The activity must implement OnTextClickedListener, or the cast in initialize throws
     * ClassCastException.
     */
    public ScribbleView(Context context, AppCompatActivity baseActivity) {
        super(context);
        initialize(context, baseActivity);
    }


    public ScribbleView(Context context, AttributeSet attrs, AppCompatActivity baseActivity) {
        super(context, attrs);
        initialize(context, baseActivity);
    }

    private void initialize(Context context, AppCompatActivity baseActivity) {
        inflate(context, R.layout.scribble_view, this);
        PREFS_NAME = context.getResources().getString(R.string.Prefs_name);
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Recognised text is delivered to this activity from the check button.
        onTextClickedListener = (OnTextClickedListener) baseActivity;
        fabScrib = findViewById(R.id.fabScrib);
        rflDrawAreaParent = findViewById(R.id.rflDrawAreaParent);
        cvDrawArea = findViewById(R.id.cvDrawArea);
        tvScribbleText = findViewById(R.id.tvScribbleText);
        btnCancel = findViewById(R.id.btnCancel);
        btnCheck = findViewById(R.id.btnCheck);
        Card = findViewById(R.id.Card);
        Card.setClickable(true);
        notepadView = new NotepadView(context, tvScribbleText);
        cvDrawArea.addView(notepadView);
        imgTutScrib = findViewById(R.id.imgTutScrib);
        FadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        // The tutorial hint is shown until the draw area has been opened once
        if (settings.getBoolean("ScribbleTut", true)) {
            imgTutScrib.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooltip.Builder builder = new Tooltip.Builder(v, R.style.Tooltip2)
                            .setCancelable(true)
                            .setDismissOnClick(false)
                            .setCornerRadius(20f)
                            .setGravity(Gravity.BOTTOM)
                            .setText("Displays the view for Handwriting Recognistion");
                    builder.show();
                }
            });
            // The fade on the hint keeps running until showDrawArea clears it.
            imgTutScrib.startAnimation(FadeOut);
        } else {
            imgTutScrib.setVisibility(View.GONE);
        }
        loadComponent();
    }


    void loadComponent() {
        fabScrib.setTag(FAB_TAG);
        // While closed the button can be dragged and a tap opens the draw area; while open a tap closes it
        fabScrib.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isDone) {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Example: with the button at x=100 and the finger at rawX=130, dX is
                            // -30. These offsets are not reused while open, since moves are not
                            // handled here.
                            dX = view.getX() - motionEvent.getRawX();
                            dY = view.getY() - motionEvent.getRawY();
                            lastAction = MotionEvent.ACTION_DOWN;
                            break;
                        case MotionEvent.ACTION_UP:
                            // ACTION_MOVE falls to default and returns false without updating
                            // lastAction, so a press followed by a release always closes, even
                            // after the finger moved.
                            if (lastAction == MotionEvent.ACTION_DOWN)
                                hideDrawArea();
                            break;

                        default:
                            return false;
                    }
                } else {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            dX = view.getX() - motionEvent.getRawX();
                            dY = view.getY() - motionEvent.getRawY();
                            y = view.getY();
                            x = view.getX();
                            ix = imgTutScrib.getX();
                            iy = imgTutScrib.getY();
                            // Makes the hint position relative to the button. Example: hint at 40
                            // and button at 100 gives ix=-60, so after a move to 150 the hint sits
                            // at 90.
                            ix = ix - x;
                            iy = iy - y;
                            lastAction = MotionEvent.ACTION_DOWN;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: dY=-30 and rawY=500 places the button at y=470.
                            view.setY(motionEvent.getRawY() + dY);
                            view.setX(motionEvent.getRawX() + dX);
                            imgTutScrib.setY(motionEvent.getRawY() + dY + iy);
                            imgTutScrib.setX(motionEvent.getRawX() + dX + ix);
                            lastAction = MotionEvent.ACTION_MOVE;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Exact float equality means any drag that changes the position counts
                            // as a move, not a tap. Dragging back to the very same spot still
                            // opens the area.
                            if (x == view.getX() && y == view.getY()) {
                                showDrawArea();
                            }
                            break;

                        default:
                            // Unhandled actions such as cancel return false, leaving them to other
                            // handlers.
                            return false;
                    }
                }
                return true;
            }
        });
        btnCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and the literal "Unknown" are not forwarded, but the area closes in
                // every case.
                if (!String.valueOf(tvScribbleText.getText()).equals("Unknown") && !String.valueOf(tvScribbleText.getText()).equals(""))
                    onTextClickedListener.onTextClicked(String.valueOf(tvScribbleText.getText()));
                hideDrawArea();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text. The area stays open.
                tvScribbleText.setText("");
            }
        });
    }


    public void showDrawArea() {
        imgTutScrib.clearAnimation();
        imgTutScrib.setVisibility(GONE);
        // Stored false so the next construction hides the hint instead of animating it.
        settings.edit().putBoolean("ScribbleTut", false).apply();

        // Centre of the button. The integer division truncates odd sizes, so a width of 57 adds
        // 28.
        int x = Math.round(fabScrib.getX() + (fabScrib.getWidth() / 2));
        int y = Math.round(fabScrib.getY() + (fabScrib.getHeight() / 2));

        // The parent's diagonal, e.g. about 2203 for 1080 by 1920. A circle of that radius from
        // any point inside the parent reaches every corner.
        float finalRadius = (float) Math.hypot(rflDrawAreaParent.getWidth(), rflDrawAreaParent.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(cvDrawArea, x, y, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(750);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start so the circle can be seen growing from radius 0.
                cvDrawArea.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Enables tap-to-close only once the area is fully shown.
                isDone = true;
            }
        });

        anim.start();
    }

    public void hideDrawArea() {

        int x = Math.round(fabScrib.getX() + (fabScrib.getWidth() / 2));
        int y = Math.round(fabScrib.getY() + (fabScrib.getHeight() / 2));

        float finalRadius = (float) Math.hypot(rflDrawAreaParent.getWidth(), rflDrawAreaParent.getHeight());

        // Same centre and radius as showDrawArea but reversed, so the circle shrinks back into the
        // button.
        Animator anim = ViewAnimationUtils.createCircularReveal(cvDrawArea, x, y, finalRadius, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(750);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only after the shrink finishes. Clearing isDone lets the button be
                // dragged again.
                cvDrawArea.setVisibility(GONE);
                isDone = false;
            }
        });

        anim.start();
        // Runs as soon as the animation starts, so the text is gone while the area is still
        // shrinking.
        tvScribbleText.setText("");
    }
}
