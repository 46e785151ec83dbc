/*
 * Checks a password for an account id: the constructor binds the request to
 * validateAccountPasscode, and setData adds the product id, account id, password and a status
 * code, returning this.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Checks an account id and password; the answer carries the licence status.
 */
public class ValidateAccountPasscodeRequest<T> extends BaseRequest<T> {

    public ValidateAccountPasscodeRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.validateAccountPasscode);
    }

    /**
     * password goes to addParam as given, with no hashing here; status is the only int.
     */
    public ValidateAccountPasscodeRequest<T> setData(String productId, String accountId, String password, int status) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("password", password);
        addParam("status", status);
        return this;
    }
}
