/*
 * Sends a long link with the product id and an int status to generateTinyUrl. No cache key is set,
 * so the answer is not stored.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Asks the server for a short form of a link.
 */
public class GenerateTinyUrlRequest<T> extends BaseRequest<T> {

    public GenerateTinyUrlRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.generateTinyUrl);
    }

    /**
     * status is sent as its decimal text. A null link is sent as an empty string rather than left
     * out.
     */
    public GenerateTinyUrlRequest<T> setData(String productId, String longLink, int status) {
        addParam("productId", productId);
        addParam("longLink", longLink);
        addParam("status", status);
        return this;
    }
}
