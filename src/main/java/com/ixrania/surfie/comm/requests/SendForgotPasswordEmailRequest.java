/*
 * Requests a password-reset mail: the constructor binds it to sendForgotPasswordEmail, and setData
 * adds the address, a language id and a status code before returning this.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Asks the server to mail a password reset to the account.
 */
public class SendForgotPasswordEmailRequest<T> extends BaseRequest<T> {

    public SendForgotPasswordEmailRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.sendForgotPasswordEmail);
    }

    /**
     * No value is checked here; whatever email and languageId hold is passed to addParam as it is.
     */
    public SendForgotPasswordEmailRequest<T> setData(String email, String languageId, int status) {
        addParam("email", email);
        addParam("languageId", languageId);
        addParam("status", status);
        return this;
    }
}
