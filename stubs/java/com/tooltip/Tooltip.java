// Stand-in for com.tooltip.Tooltip (android-tooltip library), which is not available to this
// build. A small replacement: the text is shown in a PopupWindow next to the anchor view.
package com.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble shown next to an anchor view. Made with {@link Builder}.
 */
public class Tooltip {

    private static final String TAG = "Tooltip";

    private final PopupWindow popupWindow;
    private final String text;

    private Tooltip(PopupWindow popupWindow, String text) {
        this.popupWindow = popupWindow;
        this.text = text;
    }

    /** Returns true while the bubble is on screen. */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Hides the bubble. */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Returns the text shown. */
    public String getText() {
        return text;
    }

    /**
     * Collects the options and shows the tooltip.
     */
    public static class Builder {

        private final View anchor;
        private final int styleRes;
        private boolean cancelable;
        private boolean dismissOnClick;
        private float cornerRadius = 8f;
        private int gravity = Gravity.BOTTOM;
        private String text = "";

        /**
         * @param anchor   the view the tooltip points at
         * @param styleRes a TextView style (android:textColor, android:textSize, android:padding,
         *                 android:background ...); 0 for none
         */
        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        /** Whether a touch outside the tooltip dismisses it. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a click on the tooltip dismisses it. */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /** Corner radius of the bubble, in pixels. */
        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** Side of the anchor to show on: Gravity.TOP, BOTTOM, START/LEFT or END/RIGHT. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** Builds the tooltip and shows it at the anchor. */
        public Tooltip show() {
            Context context = anchor.getContext();
            TextView textView = new TextView(context, null, 0, styleRes);
            textView.setText(text);
            styleBubble(context, textView);

            final PopupWindow popupWindow = new PopupWindow(textView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(cancelable);
            if (dismissOnClick) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }

            Tooltip tooltip = new Tooltip(popupWindow, text);
            if (anchor.getWindowToken() == null) {
                Log.w(TAG, "Anchor is not attached to a window; tooltip not shown");
                return tooltip;
            }

            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = textView.getMeasuredWidth();
            int h = textView.getMeasuredHeight();
            int aw = anchor.getWidth();
            int ah = anchor.getHeight();
            int g = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection());
            if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                popupWindow.showAsDropDown(anchor, (aw - w) / 2, -(ah + h));
            } else if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                popupWindow.showAsDropDown(anchor, -w, -(ah + h) / 2);
            } else if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                popupWindow.showAsDropDown(anchor, aw, -(ah + h) / 2);
            } else {
                popupWindow.showAsDropDown(anchor, (aw - w) / 2, 0);
            }
            return tooltip;
        }

        /** Gives the text a rounded background and padding unless the style set them. */
        private void styleBubble(Context context, TextView textView) {
            boolean styleHasTextColor = false;
            if (styleRes != 0) {
                TypedArray a = context.obtainStyledAttributes(styleRes,
                        new int[]{android.R.attr.textColor});
                styleHasTextColor = a.hasValue(0);
                a.recycle();
            }
            Drawable background = textView.getBackground();
            if (background == null || background instanceof ColorDrawable) {
                int color = background == null
                        ? 0xE6333333 : ((ColorDrawable) background).getColor();
                GradientDrawable bubble = new GradientDrawable();
                bubble.setColor(color);
                bubble.setCornerRadius(cornerRadius);
                textView.setBackground(bubble);
                if (background == null && !styleHasTextColor) {
                    textView.setTextColor(Color.WHITE);
                }
            }
            if (textView.getPaddingLeft() == 0 && textView.getPaddingTop() == 0
                    && textView.getPaddingRight() == 0 && textView.getPaddingBottom() == 0) {
                int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(pad, pad, pad, pad);
            }
        }
    }
}
