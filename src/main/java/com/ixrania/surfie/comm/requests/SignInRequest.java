/*
 * Signs an account in through a builder. The private constructor binds the request to signIn, each
 * Builder method adds one parameter to that single instance and returns the builder, and build
 * returns the instance itself. Only the parameters whose methods are called are added, and the
 * answer is parsed into the class passed as responseClass.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Signs an account in with its password; the answer carries the account id, device id and token. Built with SignInRequest.Builder.
 */
public class SignInRequest<T> extends BaseRequest<T> {

    private SignInRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.signIn);
    }

    public static class Builder<T> {
        /**
         * The one request that all setters write to; it exists from the Builder constructor on,
         * before any parameter is set.
         */
        private final SignInRequest<T> mRequest;

        public Builder(Class<T> responseClass, ResponseListener<T> listener,
                Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
            mRequest = new SignInRequest<>(responseClass, listener, errorListener, context, prefix);
        }

        public Builder<T> productId(String productId) {
            mRequest.addParam("productId", productId);
            return this;
        }

        /**
         * platformId is the only int among the sign-in parameters.
         */
        public Builder<T> platformId(int platformId) {
            mRequest.addParam("platformId", platformId);
            return this;
        }

        public Builder<T> account(String account) {
            mRequest.addParam("account", account);
            return this;
        }

        public Builder<T> password(String password) {
            mRequest.addParam("password", password);
            return this;
        }

        public Builder<T> deviceId(String deviceId) {
            mRequest.addParam("deviceId", deviceId);
            return this;
        }

        public Builder<T> tzId(String tzId) {
            mRequest.addParam("tzId", tzId);
            return this;
        }

        /**
         * Nothing checks that account or password were set; the request is returned as filled.
         */
        public SignInRequest<T> build() {
            return mRequest;
        }
    }
}
