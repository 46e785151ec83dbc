/*
 * String constants used as keys; most are formed by appending a name to the PACKAGE prefix, so
 * they share one namespace. A few use a separate literal prefix, and O_TOKEN and the GCM_* values
 * are bare names. Each of the four nested classes declares its own private PACKAGE, which hides
 * the outer one. So constants with the same name in different classes, such as CHILD_NAME or
 * WIDTH, resolve to different strings. All values are compile-time constants, so changing one
 * changes the key for every reader and writer.
 */
package com.ixrania.surfie.utils;

/**
 * A Bag o' Keys
 */
public class Keys {
    /**
     * The trailing dot separates prefix from name, e.g. TOKEN is this prefix followed directly by
     * "TOKEN".
     */
    public static final String PACKAGE = "com.poccadotapps.ixrania.";
    public static final String PS_DEVICE_ID = PACKAGE + "PS_DEVICE_ID";
    public static final String NOTIFICATION_DATA = PACKAGE + "NOTIFICATION_DATA";
    public static final String TIMEOUT_LAST_SEEN = PACKAGE + "TIMEOUT_LAST_SEEN";
    public static final String REFRESH_DATA_INTENT = PACKAGE + "REFRESH_DATA_INTENT";
    public static final String WIDTH = PACKAGE + "WIDTH";
    public static final String HEIGHT = PACKAGE + "HEIGHT";
    public static final String NOTIFICATION_FLAG = PACKAGE + "NOTIFICATION_FLAG";
    public static final String ACCOUNT = PACKAGE + "ACCOUNT";
    public static final String ACCOUNT_ID = PACKAGE + "ACCOUNT_ID";
    public static final String HAS_SHOWN_TIP = PACKAGE + "HAS_SHOWN_TIP";
    public static final String LICENSE_STATUS = PACKAGE + "LICENSE_STATUS";
    /**
     * Uses a literal prefix rather than PACKAGE, so changing PACKAGE leaves this key, TOP_TEST,
     * ACTION_START_ABSORBED and STAY_SIGNEDIN as they are.
     */
    public static final String WAS_EVER_SIGNED_IN = "com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN";

    public static final String TOKEN = PACKAGE + "TOKEN";
    public static final String TOKEN_BASE_PARAMS = PACKAGE + "TOKEN_BASE_PARAMS";
    public static final String TOKEN_VALID_UNTIL = PACKAGE + "TOKEN_VALID_UNTIL";
    public static final String PRIVACY_SHOWN = PACKAGE + "PRIVACY_SHOWN";
    public static final String YCOORD = PACKAGE + "YCOORD";

    public static final String TOP = PACKAGE + "TOP";
    /**
     * Ends in the same name as TOP but has a different prefix, so the two are separate keys.
     */
    public static final String TOP_TEST = "com.puresightqa.surfie.parentapp.TOP";

    public static final String LEFT = PACKAGE + "LEFT";

    public static final String SIGNED_IN = PACKAGE + "SIGNED_IN";

    public static final String ACTION_START = PACKAGE + "ACTION_START";
    public static final String ACTION_START_ABSORBED = "com.puresightqa.surfie.parentapp.ACTION_START_ABSORBED";

    public static final String STAY_SIGNEDIN = "com.puresightqa.surfie.parentapp.STAY_SIGNEDIN";

    public static final String ACTION_SIGNED_IN = PACKAGE + "ACTION_SIGNED_IN";

    public static final String ACTION_LOG_OUT = PACKAGE + "ACTION_LOG_OUT";

    /**
     * No prefix is added; the key is exactly "OTOKEN".
     */
    public static final String O_TOKEN = "OTOKEN";

    public static final String PROTECTION_LINK_TYPE = PACKAGE + "PROTECTION_LINK_TYPE";

    public static final String GEO_CLEAR = PACKAGE + "GEO_CLEAR";

    public static final String GEO_MENU_SHOWN = PACKAGE + "GEO_MENU_SHOWN";

    public static final String CHILD_DATA = PACKAGE + "CHILD_DATA";

    public static final String CHILD_NAME = PACKAGE + "CHILD_NAME";

    public static final String CHILD_GENDER = PACKAGE + "CHILD_GENDER";

    public static final String GCM_REG_ID = PACKAGE + "GCM_REG_ID";

    public static final String GCM_APP_VERSION = PACKAGE + "GCM_APP_VERSION";

    /**
     * Message field names used as plain strings with no prefix, so they must match the payload
     * keys exactly.
     */
    public static final String GCM_MESSAGE = "message";
    public static final String GCM_MESSAGE_BODY = "body";
    public static final String GCM_TITLE = "title";
    public static final String GCM_ACTION = "action";
    /**
     * A non-static inner class used only to group constants; its private PACKAGE hides
     * Keys.PACKAGE, so CONTENT_TAB gets the childcontent prefix.
     */
    public class ChildContent {
        private static final String PACKAGE = "com.poccadotapps.ixrania.childcontent.";
        public static final String CONTENT_TAB = PACKAGE + "CONTENT_TAB";
    }

    public class AlmostDone {
        private static final String PACKAGE = "com.poccadotapps.ixrania.AlmostDone.";

        public static final String PROFILE_ID = PACKAGE + "PROFILE_ID";
        public static final String MAIL_TO = PACKAGE + "MAIL_TO";
        /**
         * Different strings from Keys.CHILD_NAME and Keys.CHILD_GENDER, because this class's own
         * PACKAGE is used.
         */
        public static final String CHILD_NAME = PACKAGE + "CHILD_NAME";
        public static final String CHILD_GENDER = PACKAGE + "CHILD_GENDER";
    }

    public class NotificationAction {
        private static final String PACKAGE = "com.poccadotapps.ixrania.notification.action.";
        public static final String NEW_NOTIFICATION_ACTION = PACKAGE + "NEW_NOTIFICATION_ACTION";
        public static final String NEW_NOTIFICATION_CHILD_PROFILE_ID = PACKAGE + "NEW_NOTIFICATION_CHILD_PROFILE_ID";
    }

    public class NotificationIntent {
        private static final String PACKAGE = "com.poccadotapps.ixrania.notification.intent.";
        /**
         * These constants are named in lower camel case or single letters, and each value repeats
         * the constant's name after the notification-intent prefix.
         */
        public static final String profileId = PACKAGE + "profileId";
        public static final String X = PACKAGE + "X";
        public static final String Y = PACKAGE + "Y";
        public static final String leftPadding = PACKAGE + "leftPadding";
        public static final String topPadding = PACKAGE + "topPadding";
        public static final String rightPadding = PACKAGE + "rightPadding";
        public static final String bottomPadding = PACKAGE + "bottomPadding";
    }

    public class MapIntent {
        private static final String PACKAGE = "com.poccadotapps.ixrania.map.intent.";
        public static final String X_CENTER = PACKAGE + "X_CENTER";
        public static final String Y_CENTER = PACKAGE + "Y_CENTER";
        /**
         * Different strings from Keys.WIDTH and Keys.HEIGHT, because of the map-intent prefix.
         */
        public static final String WIDTH = PACKAGE + "WIDTH";
        public static final String HEIGHT = PACKAGE + "HEIGHT";
    }
}
