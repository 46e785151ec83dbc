// Stands for the Play Store's billing service, which is not available here: a store where billing is unavailable, so nothing is priced or paid.
package standin.billing;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

/**
 * The store the app binds to for "com.android.vending.billing.InAppBillingService.BIND". Every
 * call answers BILLING_UNAVAILABLE: no prices, no buy intent, nothing consumed.
 */
public class BillingStandIn extends IInAppBillingService.Stub {
    public static final int BILLING_UNAVAILABLE = 3;

    private static Bundle unavailable() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        return unavailable();
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        return unavailable();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return BILLING_UNAVAILABLE;
    }
}
