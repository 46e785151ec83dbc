// Stands for the NPay carrier-billing SDK, which is not available here: a store where nothing is paid and no subscription exists.
package com.naranya.npay;

import android.app.Activity;

import com.naranya.npay.interfaces.OnPurchase;
import com.naranya.npay.interfaces.OnSubscriptionCancel;

import cz.msebera.android.httpclient.Header;

/**
 * Entry point of the NPay calls the app makes.
 */
public class NPay {
    private static final int NOT_FOUND = 404;

    public static class NPayBuilder {

        /**
         * Nothing can be paid here, so every purchase ends in an error.
         */
        public void purchase(Activity activity, OnPurchase listener) {
            listener.onError("No NPay payment method is available.");
        }

        /**
         * No subscription exists here, so cancelling one ends in an error.
         */
        public void cancelSubscription(Activity activity, String idService, String idSubscription,
                OnSubscriptionCancel listener) {
            listener.onError(NOT_FOUND, new Header[0], "No subscription " + idSubscription
                    + " in service " + idService + ".", null);
        }
    }
}
