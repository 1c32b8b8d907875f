package com.cyreno.cflnativeandroidutils;

/**
 * Contains the resource identifiers of this package.
 */
public final class R {
    private R() {
    }

    /**
     * Drawable resource identifiers.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int icon_calendar_notification_small = 2131231091;
    }

    /**
     * Layout resource identifiers.
     */
    public static final class layout {
        private layout() {
        }

        public static int cfl_nickname_dialog_layout = 2131558449;
    }

    /**
     * String resource identifiers.
     */
    public static final class string {
        private string() {
        }

        public static int app_name = 2131951650;
    }

    /**
     * Style resource identifiers.
     */
    public static final class style {
        private style() {
        }

        public static int OptOutEdgeToEdgeActivityTheme = 2132017500;
        public static int Theme_Transparent = 2132017827;
    }

    /**
     * XML resource identifiers.
     */
    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 2132148231;
    }
}
