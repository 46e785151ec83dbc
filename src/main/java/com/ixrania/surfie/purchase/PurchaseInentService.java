/*
 * Runs as a foreground service so the upload can finish without an activity. On Android O and
 * later it first creates a low-importance channel, then shows an upload notification with id 1. It
 * reads the purchase fields stored in the default SharedPreferences and sends them in one
 * UploadPurchaseDataRequest. It stops itself by startId on every outcome: a good answer, a refusal
 * or a network error.
 */
package com.ixrania.surfie.purchase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UploadPurchaseDataRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;
import com.poccadotapps.ixrania.R;

/**
 * Uploads the pending store purchase kept in the prefs, in the foreground, then stops. Status 0
 * clears "purchaseUpdatePending"; any other outcome leaves it "1". The extra "accountState" goes
 * with the upload.
 */
public class PurchaseInentService extends Service {
    private static final String TAG = "PurchaseInentService";
    private static final String CHANNEL_ID = "purchase_upload";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Notification.Builder notification;
        // Notification channels exist only from API 26. Creating an existing channel id again has
        // no effect, so each start can make this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.purchase_upload_notification), NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(this);
        }
        // startForeground needs a non-zero id, and reusing 1 means later starts update the same
        // notification.
        startForeground(1, notification.setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(getString(R.string.purchase_upload_notification)).build());

        // The preferences are final so the response listener below can write the pending flag.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        UploadPurchaseDataRequest<BaseResponse> request = new UploadPurchaseDataRequest<>(BaseResponse.class,
                new ResponseListener<BaseResponse>() {
                    @Override
                    public void onGoodResponse(BaseResponse response) {
                        // commit writes synchronously before stopSelf runs, so the cleared flag is
                        // stored even if the process ends right after.
                        if (response.getStatus().getStatus().key() == 0) {
                            preferences.edit().putString("purchaseUpdatePending", "0").commit();
                        }
                        // stopSelf(startId) stops the service only if no later start has arrived,
                        // so an upload started in the meantime keeps it running.
                        stopSelf(startId);
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        Logger.e(TAG, "upload refused: " + status.getString(getApplicationContext()));
                        stopSelf(startId);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.ex(TAG, "upload failed", error);
                        stopSelf(startId);
                    }
                }, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        // The stored order id fills two consecutive fields and one field is sent as an empty
        // string. Missing prefs become empty strings, and accountState is null when the intent
        // lacks that extra.
        request.setData(((IxraNiaApplication) getApplication()).getProductId(), 1,
                preferences.getString("purchaseUser", ""), preferences.getString("purchaseProductId", ""),
                preferences.getString("orderId", ""), preferences.getString("orderId", ""),
                preferences.getString("purchaseTime", ""), preferences.getString("purchaseUserTypeId", ""), "",
                intent.getStringExtra("accountState"), preferences.getString("purchaseToken", ""));
        Communicator.getInstance(this).addToRequestQueue(request.getRequest());
        // With NOT_STICKY, the system does not restart the service after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
