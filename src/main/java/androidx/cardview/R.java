package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {

        public static final int cardBackgroundColor = 0x7F030079;

        public static final int cardCornerRadius = 0x7F03007A;

        public static final int cardElevation = 0x7F03007B;

        public static final int cardMaxElevation = 0x7F03007D;

        public static final int cardPreventCornerOverlap = 0x7F03007E;

        public static final int cardUseCompatPadding = 0x7F03007F;

        public static final int cardViewStyle = 0x7F030080;

        public static final int contentPadding = 0x7F0300DC;

        public static final int contentPaddingBottom = 0x7F0300DD;

        public static final int contentPaddingLeft = 0x7F0300DF;

        public static final int contentPaddingRight = 0x7F0300E0;

        public static final int contentPaddingTop = 0x7F0300E2;

        private attr() { }
    }

    public static final class color {

        public static final int cardview_dark_background = 0x7F050030;

        public static final int cardview_light_background = 0x7F050031;

        public static final int cardview_shadow_end_color = 0x7F050032;

        public static final int cardview_shadow_start_color = 0x7F050033;

        private color() { }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 0x7F060059;

        public static final int cardview_default_elevation = 0x7F06005A;

        public static final int cardview_default_radius = 0x7F06005B;

        private dimen() { }
    }

    public static final class style {

        public static final int Base_CardView = 0x7F11000F;

        public static final int CardView = 0x7F1100E6;

        public static final int CardView_Dark = 0x7F1100E7;

        public static final int CardView_Light = 0x7F1100E8;

        private style() { }
    }

    public static final class styleable {

        public static final int[] CardView = { 0x0101013F, 0x01010140, 0x7F030079,
            0x7F03007A, 0x7F03007B, 0x7F03007D,
            0x7F03007E, 0x7F03007F, 0x7F0300DC,
            0x7F0300DD, 0x7F0300DF, 0x7F0300E0,
            0x7F0300E2
        };

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;

        private styleable() { }
    }
}
