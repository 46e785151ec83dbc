/*
 * Sends a new child's name and gender, with the product and account ids, to the addChild method.
 * No cache key is set, so the answer is not stored.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Creates a child profile on the account.
 */
public class AddChildRequest<T> extends BaseRequest<T> {

    public AddChildRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.addChild);
    }

    /**
     * Each value becomes a form parameter. A null argument is sent as an empty string, and calling
     * again overwrites the same names.
     */
    public AddChildRequest<T> setData(String productId, String accountId, String name, String gender) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("name", name);
        addParam("gender", gender);
        return this;
    }
}
