package com.lusfold.spinnerloading;

public final class R {
    public static final class attr {
        public static final int circle_color = 2130772081;
        public static final int circle_color_move = 2130772082;
    }
    public static final class color {
        public static final int WHITE = 2131427328;
        public static final int background = 2131427335;
        public static final int black = 2131427340;
        public static final int colorAccent = 2131427349;
        public static final int colorPrimary = 2131427350;
        public static final int colorPrimaryDark = 2131427351;
        public static final int red = 2131427380;
        public static final int text = 2131427395;
        public static final int title_bg = 2131427396;
        public static final int title_bg_t = 2131427397;
        public static final int transparency = 2131427398;
    }
    public static final class drawable {
        public static final int gradient = 2130837595;
    }
    public static final class string {
        public static final int app_name = 2131099670;
    }
    public static final class styleable {
        public static final int SpinnerLoading_circle_color = 0;
        public static final int SpinnerLoading_circle_color_move = 1;
        public static final int[] SpinnerLoading = {
            2130772081, 2130772082
        };
    }
}
