/*
 * Posts the product id, the account name and the numeric device id to the deleteDevice method. No
 * cache key is set, so the answer is not stored.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Removes a device from an account (given by its account name).
 */
public class DeleteDeviceRequest<T> extends BaseRequest<T> {

    public DeleteDeviceRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.deleteDevice);
    }

    /**
     * psDeviceId is sent as its decimal text. A null product id or account is sent as an empty
     * string.
     */
    public DeleteDeviceRequest<T> setData(String productId, String account, int psDeviceId) {
        addParam("productId", productId);
        addParam("account", account);
        addParam("psDeviceId", psDeviceId);
        return this;
    }
}
