/*
 * Constructing the object starts the purchase at once; nothing else needs to be called. Both
 * outcomes go through end, which writes the status and then posts onSuccess. So onSuccess also
 * runs after a failure, and it must read the status to tell the two apart.
 */
package com.ixrania.surfie.utils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixrania.surfie.activities.BaseActivity;
import com.naranya.npay.NPay;
import com.naranya.npay.interfaces.OnPurchase;

/**
 * Runs an NPay purchase for a screen. When it ends, the pref "nPay_process_status" holds
 * "success" or "error", and the screen's onSuccess() runs on the main thread.
 */
public class NPayPurchaseObj {
    private static final String TAG = "NPayPurchaseObj";

    public NPayPurchaseObj(final BaseActivity activity) {
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        new NPay.NPayBuilder().purchase(activity, new OnPurchase() {
            @Override
            public void onPurchaseResponse(String purchaseUser) {
                // The buyer string is stored before end writes the status, so it is already in the
                // prefs when onSuccess reads them.
                preferences.edit().putString("purchaseUser", purchaseUser).commit();
                end("success");
            }

            @Override
            public void onError(String message) {
                Logger.e(TAG, message);
                end("error");
            }

            private void end(String status) {
                preferences.edit().putString("nPay_process_status", status).commit();
                // Posting to the main looper runs onSuccess on the UI thread, whatever thread NPay
                // calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onSuccess();
                    }
                });
            }
        });
    }
}
