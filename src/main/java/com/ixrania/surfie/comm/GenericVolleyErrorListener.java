/*
 * Used where a failed request needs no visible reaction: each failure is only written to the log
 * under this tag, with the Volley error attached.
 */
package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.utils.Logger;

/**
 * Logs a failed request and shows nothing.
 */
public class GenericVolleyErrorListener implements Response.ErrorListener {
    private static final String TAG = "GenericVolleyError";

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.ex(TAG, "request failed", error);
    }
}
