package com.ixrania.surfie.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixrania.surfie.activities.AlmostDoneActivity;
import com.ixrania.surfie.comm.enums.Gender;

/**
 * What follows the install link of a new device.
 */
public class SmartLinkHelper {

    /**
     * Opens the "almost done" screen for the child; mailTo, the address the link went to, may be
     * null.
     */
    public static void displayAlmostDone(Activity activity, String mailTo, String name, String profileId,
            Gender gender) {
        Intent intent = new Intent(activity, AlmostDoneActivity.class);
        intent.putExtra(Keys.AlmostDone.MAIL_TO, mailTo);
        intent.putExtra(Keys.AlmostDone.CHILD_NAME, name);
        intent.putExtra(Keys.AlmostDone.PROFILE_ID, profileId);
        intent.putExtra(Keys.AlmostDone.CHILD_GENDER, gender);
        activity.startActivity(intent);
    }
}
