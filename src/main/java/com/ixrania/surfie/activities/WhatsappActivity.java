/*
 * Fills the WhatsApp text with the profile name taken from the launching intent and passes it to
 * the base class's message screen, together with the label for its single acknowledge button.
 */
package com.ixrania.surfie.activities;

import android.os.Bundle;

import com.poccadotapps.ixrania.R;

/**
 * Explains WhatsApp protection for the child named by the "profName" extra.
 */
public class WhatsappActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMessageScreen(getString(R.string.whatsapp_text, getIntent().getStringExtra("profName")),
                R.string.ok_got_it);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.whatsapp_title);
    }

    @Override
    protected String getScreenName() {
        return "Whatsapp";
    }
}
