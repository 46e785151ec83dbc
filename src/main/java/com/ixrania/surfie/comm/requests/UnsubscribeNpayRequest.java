/*
 * Reports a cancelled subscription: the constructor binds the request to unsubscribeNpay, and
 * setData adds the product and account ids plus the service and subscription ids, returning this
 * for chaining.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Reports a cancelled NPay subscription.
 */
public class UnsubscribeNpayRequest<T> extends BaseRequest<T> {

    public UnsubscribeNpayRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.unsubscribeNpay);
    }

    /**
     * All four ids are strings, passed on unchanged; idService and idSubscription share their
     * names with the fields of NPayDataForUnsubscribeResponseEntity.
     */
    public UnsubscribeNpayRequest<T> setData(String productId, String accountId, String idService, String idSubscription) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("idService", idService);
        addParam("idSubscription", idSubscription);
        return this;
    }
}
