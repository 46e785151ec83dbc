package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

/**
 * Explains WhatsApp protection for the child named by the "profName" extra.
 */
public class WhatsappActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.dialog_title).setVisibility(View.GONE);
        findViewById(R.id.error_dialog_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dialog_message)).setText(
                getString(R.string.whatsapp_text, getIntent().getStringExtra("profName")));
        Button ok = findViewById(R.id.error_dialog_ok);
        ok.setText(R.string.ok_got_it);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
