/*
 * Validates an account through a builder. The private constructor binds the request to
 * validateAccount, each Builder method adds one parameter to the single request made in the
 * Builder constructor, and build returns that request.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Tells whether an account exists and is valid, with its licence status. Built with ValidateAccountRequest.Builder.
 */
public class ValidateAccountRequest<T> extends BaseRequest<T> {

    private ValidateAccountRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.validateAccount);
    }

    public static class Builder<T> {
        /**
         * Every setter writes to this one instance, and it is never replaced.
         */
        private final ValidateAccountRequest<T> mRequest;

        public Builder(Class<T> responseClass, ResponseListener<T> listener,
                Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
            mRequest = new ValidateAccountRequest<>(responseClass, listener, errorListener, context, prefix);
        }

        /**
         * account and accountId are separate keys; the builder sends whichever the caller sets,
         * both, or neither.
         */
        public Builder<T> account(String account) {
            mRequest.addParam("account", account);
            return this;
        }

        public Builder<T> deviceId(String deviceId) {
            mRequest.addParam("deviceId", deviceId);
            return this;
        }

        public Builder<T> productId(String productId) {
            mRequest.addParam("productId", productId);
            return this;
        }

        public Builder<T> accountId(String accountId) {
            mRequest.addParam("accountId", accountId);
            return this;
        }

        /**
         * Returns the same object on each call, so setters used after build still change it.
         */
        public ValidateAccountRequest<T> build() {
            return mRequest;
        }
    }
}
