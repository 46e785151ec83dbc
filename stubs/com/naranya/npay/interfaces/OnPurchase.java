// Stands for the NPay SDK's purchase callback, which is not available here.
package com.naranya.npay.interfaces;

/**
 * How an NPay purchase ends.
 */
public interface OnPurchase {
    void onPurchaseResponse(String purchaseUser);

    void onError(String message);
}
