/*
 * Checks a mailed sign-up code: the constructor binds the request to validateSignCode, and setData
 * adds the product id, account and code, then returns this.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Checks the sign-up code that was mailed to the account.
 */
public class ValidateSignCodeRequest<T> extends BaseRequest<T> {

    public ValidateSignCodeRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.validateSignCode);
    }

    /**
     * code is a string, so leading zeros are passed as typed rather than lost to number parsing.
     */
    public ValidateSignCodeRequest<T> setData(String productId, String account, String code) {
        addParam("productId", productId);
        addParam("account", account);
        addParam("code", code);
        return this;
    }
}
