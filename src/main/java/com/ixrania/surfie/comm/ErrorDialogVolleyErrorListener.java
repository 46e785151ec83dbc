/*
 * Logs each network or parse failure with its error, then shows the same generic unknown-error
 * dialog on the activity given at construction, whatever kind of failure it was.
 */
package com.ixrania.surfie.comm;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.poccadotapps.ixrania.R;

/**
 * Shows an error dialog on the given screen when a request fails on the network.
 */
public class ErrorDialogVolleyErrorListener implements Response.ErrorListener {
    private static final String TAG = "ErrorDialogVolleyError";

    private final Activity mActivity;

    public ErrorDialogVolleyErrorListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.ex(TAG, "request failed", error);
        // The message is fixed, and nothing from the VolleyError reaches the user.
        DialogCreator.showErrorDialog(mActivity, mActivity.getString(R.string.error_message_unknown_error));
    }
}
