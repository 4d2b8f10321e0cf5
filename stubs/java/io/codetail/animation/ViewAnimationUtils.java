// Stand-in for io.codetail.animation.ViewAnimationUtils (CircularReveal library), which is not
// available to this build. It hands on to the platform circular reveal.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Circular reveal animations, made by {@link android.view.ViewAnimationUtils}.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /** Returns an animator that clips the view to a growing or shrinking circle. */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
            float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                startRadius, endRadius);
    }
}
