/*
 * Sends the product id, the account id and an int status to getDeviceList. No cache key is set, so
 * answers are never stored.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Lists the devices registered to an account.
 */
public class GetDeviceListRequest<T> extends BaseRequest<T> {

    public GetDeviceListRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getDeviceList);
    }

    /**
     * Null ids become empty strings, and status is sent as its decimal text.
     */
    public GetDeviceListRequest<T> setData(String productId, String accountId, int status) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("status", status);
        return this;
    }
}
