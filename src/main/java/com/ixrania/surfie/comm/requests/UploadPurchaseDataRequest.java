/*
 * Reports a store purchase: the constructor binds the request to uploadPurchaseData, and setData
 * adds the eleven purchase fields in one call and returns this for chaining.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Reports a store purchase so the server can activate the licence.
 */
public class UploadPurchaseDataRequest<T> extends BaseRequest<T> {

    public UploadPurchaseDataRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.uploadPurchaseData);
    }

    /**
     * storeType is the only int. purchaseTime, accountState and the ids arrive as strings and are
     * passed on without parsing, so the caller decides their format. Since all but one argument
     * are strings, swapping two neighbours still compiles and sends the wrong values.
     */
    public UploadPurchaseDataRequest<T> setData(String productId, int storeType, String purchaseUser, String purchaseProductId, String orderId, String originalOrderId, String purchaseTime, String purchaseUserTypeId, String developerPayload, String accountState, String purchaseToken) {
        addParam("productId", productId);
        addParam("storeType", storeType);
        addParam("purchaseUser", purchaseUser);
        addParam("purchaseProductId", purchaseProductId);
        addParam("orderId", orderId);
        addParam("originalOrderId", originalOrderId);
        addParam("purchaseTime", purchaseTime);
        addParam("purchaseUserTypeId", purchaseUserTypeId);
        addParam("developerPayload", developerPayload);
        addParam("accountState", accountState);
        addParam("purchaseToken", purchaseToken);
        return this;
    }
}
