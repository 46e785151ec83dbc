/*
 * Sends the profile, time window, image size and list limits to getChildMobileActivity. setData
 * also gives the request a cache key, so an OK answer is stored under a key for that profile.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * A child's app activity; a good answer is cached per profile.
 */
public class GetChildMobileActivityRequest<T> extends BaseRequest<T> {

    public GetChildMobileActivityRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.getChildMobileActivity);
    }

    public GetChildMobileActivityRequest<T> setData(String productId, String accountId, String profileId, String hoursBack, int limitItem, String imageSize, int status, int limitApps, int sortType) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("profileId", profileId);
        addParam("hoursBack", hoursBack);
        addParam("limitItem", limitItem);
        addParam("imageSize", imageSize);
        addParam("status", status);
        addParam("limitApps", limitApps);
        addParam("sortType", sortType);
        // The key is the method name followed by the profile id: profile "7" gives
        // "getChildMobileActivity7". Without setData no key is set and nothing is cached.
        setCacheKey(ixraniaRequestEnum.getChildMobileActivity.name() + profileId);
        return this;
    }
}
