// Stand-in for com.tooltip.Tooltip (a tooltip library), which is not available to this build.
// A small replacement: the text is shown in a PopupWindow below its anchor view.
package com.tooltip;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    public static class Builder {

        private final View anchor;
        private final int styleRes;
        private boolean cancelable;
        private boolean dismissOnClick;
        private float cornerRadius;
        private String text = "";

        /** styleRes: a TextView style giving the bubble's text colour, background and padding. */
        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** Only Gravity.BOTTOM is used by the app; the bubble always shows below the anchor. */
        public Builder setGravity(int gravity) {
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Tooltip show() {
            TextView textView = new TextView(anchor.getContext(), null, 0, styleRes);
            textView.setText(text);
            if (textView.getBackground() instanceof android.graphics.drawable.ColorDrawable) {
                GradientDrawable bubble = new GradientDrawable();
                bubble.setColor(((android.graphics.drawable.ColorDrawable) textView.getBackground()).getColor());
                bubble.setCornerRadius(cornerRadius);
                textView.setBackground(bubble);
            }
            final PopupWindow popupWindow = new PopupWindow(textView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(cancelable);
            if (dismissOnClick) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
            popupWindow.showAsDropDown(anchor);
            return new Tooltip();
        }
    }
}
