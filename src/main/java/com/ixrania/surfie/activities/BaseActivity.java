package com.ixrania.surfie.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.poccadotapps.ixrania.R;
import com.segment.analytics.Analytics;

/**
 * Base of the app's screens: the communicator, a Volley tag of its own, the action bar title and
 * the screen name for analytics.
 */
public abstract class BaseActivity extends Activity {

    protected Communicator mCommunicator;

    private final Object mVolleyTag = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommunicator = Communicator.getInstance(this);

        String title = getActionBarTitle();
        if (title != null) {
            setTitle(title);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.enable_segment) && getResources().getBoolean(R.bool.use_analytics)) {
            Analytics.with(this).screen(getScreenName());
        }
    }

    /**
     * Makes this screen a message with one button that closes it, on the message dialog's layout.
     */
    protected void showMessageScreen(String message, int buttonText) {
        setContentView(R.layout.dialog_message);
        findViewById(R.id.dialog_title).setVisibility(View.GONE);
        findViewById(R.id.error_dialog_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button button = findViewById(R.id.error_dialog_ok);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The action bar's up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tag of this screen's requests, so that they can be cancelled together.
     */
    public Object getVolleyTag() {
        return mVolleyTag;
    }

    public IxraNiaApplication getIxraNiaApplication() {
        return (IxraNiaApplication) getApplication();
    }

    /**
     * The action bar title; null keeps the app's label.
     */
    protected abstract String getActionBarTitle();

    protected abstract String getScreenName();

    /**
     * Called when an NPay purchase flow ends, successfully or not.
     */
    public void onSuccess() {
    }

    /**
     * Fills position (x, y in the window) and padding (left, top, right, bottom) of a menu item's
     * view, in place, each time the window is laid out; the item may not exist yet when this is
     * called.
     */
    public void getMenuItemPosition(final int menuItemId, final int[] position, final int[] padding) {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View item = findViewById(menuItemId);
                        if (item != null) {
                            item.getLocationInWindow(position);
                            padding[0] = item.getPaddingLeft();
                            padding[1] = item.getPaddingTop();
                            padding[2] = item.getPaddingRight();
                            padding[3] = item.getPaddingBottom();
                        }
                    }
                });
    }
}
