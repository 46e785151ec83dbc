package com.ixrania.surfie.activities;

import android.os.Bundle;

import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

/**
 * Tells the parent that the install link of the child's new device was sent, and that the device
 * shows up once the app is installed on it.
 */
public class AlmostDoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getString(R.string.almost_done_text, getIntent().getStringExtra(Keys.AlmostDone.CHILD_NAME));
        String mailTo = getIntent().getStringExtra(Keys.AlmostDone.MAIL_TO);
        if (mailTo != null) {
            text += "\n" + getString(R.string.almost_done_sent_to, mailTo);
        }
        showMessageScreen(text, R.string.error_dialog_ok);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.almost_done_title);
    }

    @Override
    protected String getScreenName() {
        return "Almost Done";
    }
}
