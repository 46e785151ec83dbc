/*
 * Keeps five boolean flags in the private session preferences file, each with a getter and a
 * setter. Every setter writes with commit, so the value is on disk when it returns. The getter
 * defaults decide the first-run answers: the power-off-all-devices dialog, the first mommy-time
 * visit and the mommy-time tip start true, while the migration and alarm flags start false.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time steps of the family overview: the all-devices dialog, the mommy-time tutorial and
 * migration, and the push re-registration alarm.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private static final String SHOW_POWER_OFF_ALL_DEVICES_DIALOG = "showPowerOffAllDevicesDialog";
    private static final String MIGRATED_TO_MOMMY_TIME = "migratedToMommyTime";
    private static final String FIRST_TIME_MOMMY_TIME = "firstTimeMommyTime";
    private static final String GOOGLE_KEY_ALARM_SCHEDULED = "googleKeyAlarmScheduled";
    private static final String MOMMY_TIME_TIP = "mommyTimeTip";

    private final SharedPreferences mPreferences;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file to this app, and every SessionManager instance reads the
        // same named file, so instances need not be shared.
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean shouldShowPowerOffAllDevicesDialog() {
        return mPreferences.getBoolean(SHOW_POWER_OFF_ALL_DEVICES_DIALOG, true);
    }

    public void setPowerOffAllDevicesDialog(boolean show) {
        // commit writes synchronously on the calling thread, so a SessionManager created right
        // after this call sees the new value.
        mPreferences.edit().putBoolean(SHOW_POWER_OFF_ALL_DEVICES_DIALOG, show).commit();
    }

    public boolean hasMigratedToMommyTime() {
        return mPreferences.getBoolean(MIGRATED_TO_MOMMY_TIME, false);
    }

    public void setPrefMigratedToMommyTime(boolean migrated) {
        mPreferences.edit().putBoolean(MIGRATED_TO_MOMMY_TIME, migrated).commit();
    }

    public boolean isFirstTimeMommyTime() {
        return mPreferences.getBoolean(FIRST_TIME_MOMMY_TIME, true);
    }

    public void setPrefFirstTimeMommyTime(boolean firstTime) {
        mPreferences.edit().putBoolean(FIRST_TIME_MOMMY_TIME, firstTime).commit();
    }

    public boolean isGoogleKeyAlarmScheduled() {
        return mPreferences.getBoolean(GOOGLE_KEY_ALARM_SCHEDULED, false);
    }

    public void setGoogleKeyAlarmAsScheduled(boolean scheduled) {
        mPreferences.edit().putBoolean(GOOGLE_KEY_ALARM_SCHEDULED, scheduled).commit();
    }

    public boolean shouldShowMommyTimeTip() {
        return mPreferences.getBoolean(MOMMY_TIME_TIP, true);
    }

    public void setMommyTimeTip(boolean show) {
        mPreferences.edit().putBoolean(MOMMY_TIME_TIP, show).commit();
    }
}
