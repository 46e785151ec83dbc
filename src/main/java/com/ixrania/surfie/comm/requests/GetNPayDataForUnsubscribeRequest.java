/*
 * Sends only the product and account ids to getNPayDataForUnsubscribe, and the answer is routed by
 * status like every request built on the base class. Nothing is cached.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Asks for the NPay ids needed to cancel a subscription.
 */
public class GetNPayDataForUnsubscribeRequest<T> extends BaseRequest<T> {

    public GetNPayDataForUnsubscribeRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getNPayDataForUnsubscribe);
    }

    /**
     * Only these two parameters are posted, and a null id is sent as an empty string.
     */
    public GetNPayDataForUnsubscribeRequest<T> setData(String productId, String accountId) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        return this;
    }
}
