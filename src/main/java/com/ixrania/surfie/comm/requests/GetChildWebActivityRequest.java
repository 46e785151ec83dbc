/*
 * Sends the profile, time window, item limit and image size to getChildWebActivity. setData also
 * sets a cache key, so an OK answer is kept per profile.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * A child's web activity; a good answer is cached per profile.
 */
public class GetChildWebActivityRequest<T> extends BaseRequest<T> {

    public GetChildWebActivityRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getChildWebActivity);
    }

    public GetChildWebActivityRequest<T> setData(String productId, String accountId, String profileId, String hoursBack, int limitItem, String imageSize, int status) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("profileId", profileId);
        addParam("hoursBack", hoursBack);
        addParam("limitItem", limitItem);
        addParam("imageSize", imageSize);
        addParam("status", status);
        // This key's method-name prefix differs from those of the mobile and time requests, so the
        // same profile id never collides across the three.
        setCacheKey(ixraniaRequestEnum.getChildWebActivity.name() + profileId);
        return this;
    }
}
