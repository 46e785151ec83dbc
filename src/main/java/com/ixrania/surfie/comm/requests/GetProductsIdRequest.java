/*
 * Builds the request for the product list: the constructor binds it to the getProductsId entry of
 * ixraniaRequestEnum, and setData adds the store, language and carrier fields. setData returns
 * this, so a caller can create and fill the request in one chained expression.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Lists the licence products offered for purchase.
 */
public class GetProductsIdRequest<T> extends BaseRequest<T> {

    public GetProductsIdRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getProductsId);
    }

    /**
     * Each argument is handed to addParam under the key of the same name, in this order; status is
     * the only int among them.
     */
    public GetProductsIdRequest<T> setData(String platformId, String storeId, String productType, String language, String productId, String carrierName, String mcc, String mnc, int status) {
        addParam("platformId", platformId);
        addParam("storeId", storeId);
        addParam("productType", productType);
        addParam("language", language);
        addParam("productId", productId);
        addParam("carrierName", carrierName);
        addParam("mcc", mcc);
        addParam("mnc", mnc);
        addParam("status", status);
        return this;
    }
}
