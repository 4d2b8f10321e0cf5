package com.quavoza;

public final class R {

    public static final class attr {
        public static final int layoutManager = 2130772216;
        public static final int reverseLayout = 2130772218;
        public static final int spanCount = 2130772217;
        public static final int stackFromEnd = 2130772219;
    }

    public static final class color {
        public static final int accent_color = 2131623940;
        public static final int alphabet_background_border_color = 2131623943;
        public static final int alphabet_background_color = 2131623944;
        public static final int alphabet_text_color = 2131623945;
        public static final int alphabet_text_selected_color = 2131623946;
        public static final int primary_color = 2131624017;
        public static final int primary_color_dark = 2131624018;
    }

    public static final class dimen {
        public static final int alphabet_padding = 2131296340;
        public static final int alphabet_width = 2131296341;
        public static final int empty_space = 2131296381;
        public static final int font_large = 2131296382;
        public static final int font_medium = 2131296383;
        public static final int font_small = 2131296384;
        public static final int font_x_large = 2131296385;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296389;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296390;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296391;
        public static final int large_space = 2131296392;
        public static final int line_space = 2131296393;
        public static final int medium_space = 2131296395;
        public static final int small_space = 2131296399;
        public static final int xlarge_space = 2131296400;
        public static final int xxlarge_space = 2131296401;
    }

    public static final class drawable {
        public static final int alphabet_background_color = 2130837588;
        public static final int bubble = 2130837602;
        public static final int handle = 2130837608;
    }

    public static final class id {
        public static final int alphabet = 2131689698;
        public static final int fastscroller_bubble = 2131689696;
        public static final int fastscroller_handle = 2131689697;
        public static final int item_touch_helper_previous_elevation = 2131689477;
        public static final int tv_word = 2131689700;
    }

    public static final class layout {
        public static final int fast_scroller = 2130968626;
        public static final int item_alphabet_layout = 2130968632;
    }

    public static final class string {
        public static final int app_name = 2131230757;
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, attr.layoutManager, attr.spanCount, attr.reverseLayout, attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
