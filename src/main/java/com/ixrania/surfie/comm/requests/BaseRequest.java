/*
 * Collects form parameters in a map, and getRequest wraps them in a Volley POST whose URL is the
 * server_url string followed by the API method's name. The body is parsed with the shared Gson
 * instance into the response class, which must extend BaseResponse. A body Gson cannot parse, or
 * one without a status, becomes a ParseError for the error listener. On delivery, a status-OK
 * answer is first written to internal storage when a cache key is set. deliver then routes the
 * answer to the response listener by status.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.cacheUtils;
import com.poccadotapps.ixrania.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the request's parameters to the server setting plus the API method name, and parses the
 * JSON answer into the response class. Status key 0 goes to onGoodResponse, any other status to
 * onBadResponse; network and parse failures go to the error listener.
 */
public abstract class BaseRequest<T> {

    public enum UrlPrefix {
        DEV
    }

    private static final String TAG = "BaseRequest";

    private final Class<T> mResponseClass;
    private final ResponseListener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    private final Context mContext;
    private final String mUrl;
    /**
     * getParams hands out this same map when Volley sends the request. A repeated name keeps only
     * its last value.
     */
    private final Map<String, String> mParams = new HashMap<>();
    private Object mTag;
    /**
     * Set by the requests whose good answers are cached; null means no caching.
     */
    private String mCacheKey;

    protected BaseRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix,
            ixraniaRequestEnum requestId) {
        mResponseClass = responseClass;
        mListener = listener;
        mErrorListener = errorListener;
        // Only the application context is kept; it is used for the URL string and for cache
        // writes.
        mContext = context.getApplicationContext();
        mUrl = mContext.getString(R.string.server_url) + requestId.name();
    }

    protected void addParam(String name, Object value) {
        // Every value is sent as text: null becomes an empty string, and an int 5 becomes "5".
        mParams.put(name, value == null ? "" : String.valueOf(value));
    }

    protected void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Request<?> getRequest() {
        Request<T> request = new Request<T>(Request.Method.POST, mUrl, mErrorListener) {
            // The raw body is kept from parsing so that deliverResponse can store exactly the text
            // that was received.
            private String mJson;

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return mParams;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // Decoded as UTF-8 regardless of any charset the response declares.
                mJson = new String(response.data, StandardCharsets.UTF_8);
                T parsed;
                try {
                    parsed = cacheUtils.getGsonObject().fromJson(mJson, mResponseClass);
                } catch (RuntimeException e) {
                    return Response.error(new ParseError(e));
                }
                // A body without a status is not an answer.
                if (parsed == null || ((BaseResponse) parsed).getStatus() == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(T parsed) {
                StatusResponseEntity status = ((BaseResponse) parsed).getStatus();
                // Only OK answers are cached. A failed write is logged, and the answer is still
                // delivered.
                if (status.getStatus() == ErrorCodes.OK && mCacheKey != null) {
                    try {
                        InternalStorage.writeObject(mContext, mCacheKey, new Entry(mJson));
                    } catch (IOException e) {
                        Logger.ex(TAG, "Failed to cache " + mCacheKey, e);
                    }
                }
                deliver(parsed, status);
            }
        };
        // Volley's own HTTP cache is switched off, so the cache-key path above is the only
        // caching.
        request.setShouldCache(false);
        // The tag is copied at this point, so setTag must be called before getRequest to take
        // effect.
        request.setTag(mTag);
        return request;
    }

    /**
     * Subclasses may override this to change routing. The default compares the status by enum
     * identity against OK.
     */
    protected void deliver(T response, StatusResponseEntity status) {
        if (status.getStatus() == ErrorCodes.OK) {
            mListener.onGoodResponse(response);
        } else {
            mListener.onBadResponse(status);
        }
    }

    @Override
    public String toString() {
        return mUrl + " " + mParams;
    }
}
