/*
 * Builds a deleteProfile request step by step. The private constructor can only be reached through
 * the nested Builder, and each of its setters adds one form parameter to the request it holds.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Deletes a child profile. Built with DeleteProfileRequest.Builder.
 */
public class DeleteProfileRequest<T> extends BaseRequest<T> {

    private DeleteProfileRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.deleteProfile);
    }

    /**
     * Holds a single request from its construction on. build returns that same instance each time,
     * and setters called after build still change it.
     */
    public static class Builder<T> {
        private final DeleteProfileRequest<T> mRequest;

        public Builder(Class<T> responseClass, ResponseListener<T> listener,
                Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
            mRequest = new DeleteProfileRequest<>(responseClass, listener, errorListener, context, prefix);
        }

        /**
         * Setting a field twice keeps the last value, and a field that is never set is not sent at
         * all.
         */
        public Builder<T> account(String account) {
            mRequest.addParam("account", account);
            return this;
        }

        public Builder<T> profileId(String profileId) {
            mRequest.addParam("profileId", profileId);
            return this;
        }

        public Builder<T> productId(String productId) {
            mRequest.addParam("productId", productId);
            return this;
        }

        public DeleteProfileRequest<T> build() {
            return mRequest;
        }
    }
}
