// Stands for the NPay SDK's subscription-cancel callback, which is not available here.
package com.naranya.npay.interfaces;

import com.naranya.npay.models.datasets.SubscriptionCancelResponse;

import cz.msebera.android.httpclient.Header;

/**
 * How cancelling an NPay subscription ends.
 */
public interface OnSubscriptionCancel {
    void onError(int statusCode, Header[] headers, String responseString, Throwable throwable);

    void onDialogAccept();

    void onDialogCancel();

    void onSubscriptionCancelResponse(SubscriptionCancelResponse subscriptionResponse, String productId);
}
