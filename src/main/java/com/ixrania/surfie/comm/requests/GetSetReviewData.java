/*
 * Sends a review and routes the reply by its status rather than through the usual
 * ResponseListener. The constructor gives the base class a null listener and keeps the
 * FeedbackResponseListener itself. setData fills the fifteen fields, and the deliver override then
 * picks the good or bad callback.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.FeedbackResponseListener;

/**
 * Sends a review (stars, Base64 text, e-mail) to the server. Its listener gets the parsed answer
 * for a bad status too.
 */
public class GetSetReviewData<T> extends BaseRequest<T> {

    /**
     * Receives every result handed to deliver; it is the only listener this request holds, since
     * the base class gets null.
     */
    private final FeedbackResponseListener<T> mFeedbackListener;

    public GetSetReviewData(Class<T> responseClass, FeedbackResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        // The base class gets no ResponseListener, so results reach the caller only through
        // deliver below.
        super(responseClass, null, errorListener, context, prefix, ixraniaRequestEnum.setReviewData);
        mFeedbackListener = listener;
    }

    public GetSetReviewData<T> setData(String accountId, String productId, int psDeviceId, String token,
            String date, int reviewId, int reviewState, int stars, String reviewText, String reviewType,
            String appVersion, String androidVersion, String deviceModel, String email, int status) {
        addParam("accountId", accountId);
        addParam("productId", productId);
        addParam("psDeviceId", psDeviceId);
        addParam("token", token);
        addParam("date", date);
        addParam("reviewId", reviewId);
        addParam("reviewState", reviewState);
        addParam("stars", stars);
        addParam("reviewText", reviewText);
        addParam("reviewType", reviewType);
        addParam("appVersion", appVersion);
        addParam("androidVersion", androidVersion);
        addParam("deviceModel", deviceModel);
        addParam("email", email);
        addParam("status", status);
        return this;
    }

    @Override
    protected void deliver(T response, StatusResponseEntity status) {
        // Only ErrorCodes.OK counts as success; any other status still passes the parsed response
        // on, through onBadResponse.
        if (status.getStatus() == ErrorCodes.OK) {
            mFeedbackListener.onGoodResponse(response);
        } else {
            mFeedbackListener.onBadResponse(response);
        }
    }
}
