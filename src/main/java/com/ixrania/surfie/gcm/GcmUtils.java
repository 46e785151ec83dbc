/*
 * Sends one RegisterPushIdRequest carrying the application's product id, the account id and device
 * id kept by IxraniaAccountManager, and the current push token. initGCM is the entry point for
 * activities, and the package-private register is also called by RegisterGcmIdService. Each call
 * queues a new request on the Communicator without a tag, so nothing cancels it when the caller
 * goes away.
 */
package com.ixrania.surfie.gcm;

import android.app.Activity;
import android.content.Context;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.GenericVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.RegisterPushIdRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;

import standin.push.PushTokenSource;

/**
 * Registers this device's push id with the server, for the signed-in account and device.
 */
public class GcmUtils {
    private static final String TAG = "GcmUtils";

    public void initGCM(Activity activity) {
        register(activity);
    }

    static void register(Context context) {
        // The request and the Communicator get the application rather than the caller, so they do
        // not depend on an activity or on a service that has already stopped.
        IxraNiaApplication app = (IxraNiaApplication) context.getApplicationContext();
        IxraniaAccountManager account = IxraniaAccountManager.getInstance();
        ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {
            // A good answer needs no action and a refusal is only logged; transport errors go to
            // GenericVolleyErrorListener.
            @Override
            public void onGoodResponse(BaseResponse response) {
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                Logger.e(TAG, "Push id not registered: " + status.getString(IxraNiaApplication.getInstance()));
            }
        };
        RegisterPushIdRequest<BaseResponse> request = new RegisterPushIdRequest<>(BaseResponse.class, listener,
                new GenericVolleyErrorListener(), app, BaseRequest.UrlPrefix.DEV)
                .setData(app.getProductId(), account.getAccountId(), account.getPsDeviceId(),
                        PushTokenSource.getToken(app));
        Communicator.getInstance(app).addToRequestQueue(request.getRequest());
    }
}
