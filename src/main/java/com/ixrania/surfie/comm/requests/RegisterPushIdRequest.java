/*
 * Registers a push id: the constructor binds the request to registerPushId, and setData adds the
 * product id, account id, numeric device id and push id, then returns this for chaining.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Registers this device's push id with the server.
 */
public class RegisterPushIdRequest<T> extends BaseRequest<T> {

    public RegisterPushIdRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.registerPushId);
    }

    /**
     * psDeviceId is the only int; the other three values are passed as strings without change.
     */
    public RegisterPushIdRequest<T> setData(String productId, String accountId, int psDeviceId, String pushId) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("psDeviceId", psDeviceId);
        addParam("pushId", pushId);
        return this;
    }
}
