/*
 * Reuses the dialog_message layout as a full activity: it fills the title and text, hides the
 * cancel button and relabels the confirm button. Leaving with back finishes without setResult, so
 * the caller gets RESULT_CANCELED.
 */
package com.ixrania.surfie.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

/**
 * The family time tutorial: what family time does and where the add button went. "Got it"
 * returns RESULT_OK.
 */
public class MommyTimeFeatureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.mommy_time_title);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.mommy_time_text);
        // Only one button remains, so pressing it is the only way to send RESULT_OK back.
        findViewById(R.id.error_dialog_cancel).setVisibility(View.GONE);
        Button gotIt = findViewById(R.id.error_dialog_ok);
        gotIt.setText(R.string.ok_got_it);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
