/*
 * Sends the account, image size, language and an int status to getChildrenList. An OK answer is
 * written to internal storage.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Lists the account's children; a good answer is cached under "getChildrenList".
 */
public class GetChildrenListRequest<T> extends BaseRequest<T> {

    public GetChildrenListRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getChildrenList);
    }

    public GetChildrenListRequest<T> setData(String productId, String accountId, String imageSize, String language, int status) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("imageSize", imageSize);
        addParam("language", language);
        addParam("status", status);
        // One fixed key for every call, so each OK answer is written under the same name whatever
        // account or language was asked for.
        setCacheKey("getChildrenList");
        return this;
    }
}
