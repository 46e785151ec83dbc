/*
 * Uploads a child's picture: the constructor binds the request to uploadChildImage, and setData
 * adds the product, account and profile ids and the image, then returns this.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Uploads a child's profile picture (Base64 JPEG).
 */
public class UploadChildImageRequest<T> extends BaseRequest<T> {

    public UploadChildImageRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.uploadChildImage);
    }

    /**
     * image must already be the encoded text; no encoding or size check happens here, and the
     * string is added as given.
     */
    public UploadChildImageRequest<T> setData(String productId, String accountId, String profileId, String image) {
        addParam("productId", productId);
        addParam("accountId", accountId);
        addParam("profileId", profileId);
        addParam("image", image);
        return this;
    }
}
