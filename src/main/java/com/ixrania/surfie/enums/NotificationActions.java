/*
 * Maps the integer action codes 0 to 8 onto constants; key() returns a constant's code and fromKey
 * finds the constant by scanning values().
 */
package com.ixrania.surfie.enums;

/**
 * What a notification asks the family overview to open.
 */
public enum NotificationActions {
    ACTION_NO_ACTION(0),
    ACTION_DISPLAY_WEB_SCREEN(1),
    ACTION_DISPLAY_MOBILE_SCREEN(2),
    ACTION_DISPLAY_TIME_SCREEN(3),
    ACTION_DISPLAY_LOCATION_SCREEN(4),
    ACTION_DISPLAY_SOCIAL_SCREEN(5),
    ACTION_DISPLAY_SUMMERY_SCREEN(6),
    ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN(7),
    ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY(8);

    private final int mKey;

    NotificationActions(int key) {
        mKey = key;
    }

    public int key() {
        return mKey;
    }

    /**
     * Unknown keys give ACTION_NO_ACTION.
     */
    public static NotificationActions fromKey(int key) {
        // For example, 4 gives ACTION_DISPLAY_LOCATION_SCREEN, while 9 or -1 match nothing and
        // fall through to the default.
        for (NotificationActions action : values()) {
            if (action.mKey == key) {
                return action;
            }
        }
        return ACTION_NO_ACTION;
    }
}
