/*
 * Hosts the in-app purchase fragment and handles the store's result for request code 101. A good
 * result is parsed from the INAPP_PURCHASE_DATA JSON, and a one-time item is consumed through the
 * hosted fragment. The order details then go into default shared preferences with a pending-update
 * flag, PurchaseInentService is started, and the screen closes with RESULT_OK. Back finishes
 * without setting a result; unreadable JSON is logged and leaves the screen open.
 */
package com.ixrania.surfie.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.SignupStepInappPurchaseFragment;
import com.ixrania.surfie.purchase.PurchaseInentService;
import com.ixrania.surfie.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence purchase screen for a signed-up account. Leaving it without buying sets the pref
 * "purchasebackpressed" to 1. A store purchase is stored for upload, as the sign-up screen stores
 * it, handed to PurchaseInentService, and the screen finishes with RESULT_OK.
 */
public class PurchaseScreen extends BaseActivity {
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SignupStepInappPurchaseFragment.getInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // commit writes synchronously, so the flag is stored before the screen closes.
        mPreferences.edit().putInt("purchasebackpressed", 1).commit();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or any result other than RESULT_OK, goes to the default handling
        // and changes nothing here.
        if (requestCode != 101 || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        try {
            JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
            String purchaseToken = purchase.getString("purchaseToken");
            // The payload is "<userType>-1" for a subscription, "<userType>-0" for a one-time item.
            String[] payload = purchase.getString("developerPayload").split("-");
            // Example: payload "3-0" splits into "3" and "0", so the purchase is consumed; "3-1"
            // is not consumed, and "3" is stored below as the user type.
            if (payload[1].equals("0")) {
                ((SignupStepInappPurchaseFragment) getFragmentManager().findFragmentById(android.R.id.content))
                        .consumePurchase(purchaseToken);
            }
            // commit stores all these keys before the service below is started;
            // purchasebackpressed is reset to 0 here.
            mPreferences.edit().putString("purchaseUpdatePending", "1")
                    .putString("purchaseUser", IxraniaAccountManager.getInstance().getAccount())
                    .putString("orderId", purchase.getString("orderId"))
                    .putString("purchaseProductId", purchase.getString("productId"))
                    .putString("purchaseTime", purchase.getString("purchaseTime"))
                    .putString("purchaseToken", purchaseToken)
                    .putString("purchaseUserTypeId", payload[0])
                    .putString("developerPayload", "")
                    .putString("accountState", "2")
                    .putInt("purchasebackpressed", 0).commit();
        } catch (JSONException e) {
            // Nothing is stored or started, no result is set, and the screen stays open.
            Logger.ex("PurchaseScreen", "bad purchase data", e);
            return;
        }
        Intent upload = new Intent(getApplicationContext(), PurchaseInentService.class);
        upload.putExtra("accountState", "2");
        // From API 26 on, startForegroundService is used, and the platform then requires the
        // service to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(upload);
        } else {
            startService(upload);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Purchase screen";
    }
}
