/*
 * Sends the profile, time window and image size to getChildTimeActivity. setData also sets a
 * per-profile cache key, so an OK answer is written to internal storage.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * A child's screen-time activity; a good answer is cached per profile.
 */
public class GetChildTimeActivityRequest<T> extends BaseRequest<T> {

    public GetChildTimeActivityRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getChildTimeActivity);
    }

    public GetChildTimeActivityRequest<T> setData(String productId, String accountId, String profileId, String hoursBack, String imageSize, int status) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("profileId", profileId);
        addParam("hoursBack", hoursBack);
        addParam("imageSize", imageSize);
        addParam("status", status);
        // A null profile id gives the key "getChildTimeActivitynull", because string concatenation
        // prints null.
        setCacheKey(ixraniaRequestEnum.getChildTimeActivity.name() + profileId);
        return this;
    }
}
