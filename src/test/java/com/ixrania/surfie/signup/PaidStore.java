/*
 * A fake in-app billing service that tests use in place of a real store. The constructor registers
 * this binder with the shadow application, so a bind to the billing intent through the app returns
 * this object. Each of the three service methods appends one entry to calls before it returns, so
 * a test can read the store traffic in the order it happened.
 */
package com.ixrania.surfie.signup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only store that answers paid, bound as BillingSupport binds the stand-in: each id costs
 * $9.99 with the title "<id> (Ixrania)"; a buy intent is given. Calls are kept in order.
 */
class PaidStore extends IInAppBillingService.Stub {
    /**
     * Entries look like "type:[ids]" for a details query, "buy:sku:type:payload" and
     * "consume:token". Tests compare the list's toString or index into it, so the order of entries
     * matters.
     */
    final List<String> calls = new ArrayList<>();
    private final Application mApp;

    PaidStore(Application app) {
        mApp = app;
        // Maps the bind intent with exactly this action and package to the given component and to
        // this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), this);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            // One JSON object per requested id, built by concatenation; for id ixrania.yearly the
            // title becomes "ixrania.yearly (Ixrania)".
            details.add("{\"productId\":\"" + id + "\",\"title\":\"" + id
                    + " (Ixrania)\",\"description\":\"d\",\"price\":\"$9.99\"}");
        }
        // Recorded once per query, e.g. "subs:[ixrania.yearly, ixrania.monthly]" from
        // List.toString.
        calls.add(type + ":" + ids);
        Bundle answer = new Bundle();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        calls.add("buy:" + sku + ":" + type + ":" + payload);
        Bundle answer = new Bundle();
        // An empty activity intent with request code 0 serves as the buy intent; only its presence
        // is needed for the screen to launch a sender request.
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApp, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String token) {
        calls.add("consume:" + token);
        // Returns 0 for every token, the billing API's success code, so each consume succeeds.
        return 0;
    }
}
