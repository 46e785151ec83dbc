/*
 * Fills a setAccountSettings request through a nested builder instead of a long setData. The
 * constructor is private, so Builder is the only way to get an instance. Each Builder method adds
 * one parameter straight onto that single request and returns the builder, and build hands back
 * the same object. A parameter whose method is never called is never added.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * Sets the password (and secret question) of an account that is not valid yet. Built with SetAccountSettingsRequest.Builder.
 */
public class SetAccountSettingsRequest<T> extends BaseRequest<T> {

    private SetAccountSettingsRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.setAccountSettings);
    }

    public static class Builder<T> {
        /**
         * Created once in the Builder constructor; every setter writes into it, so calls made
         * after build still change the returned request.
         */
        private final SetAccountSettingsRequest<T> mRequest;

        public Builder(Class<T> responseClass, ResponseListener<T> listener,
                Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
            mRequest = new SetAccountSettingsRequest<>(responseClass, listener, errorListener, context, prefix);
        }

        public Builder<T> accountId(String accountId) {
            mRequest.addParam("accountId", accountId);
            return this;
        }

        public Builder<T> answer(String answer) {
            mRequest.addParam("answer", answer);
            return this;
        }

        /**
         * customQuestion and questionId are separate calls; the builder does not check that one or
         * the other is set.
         */
        public Builder<T> customQuestion(String customQuestion) {
            mRequest.addParam("customQuestion", customQuestion);
            return this;
        }

        public Builder<T> deviceId(String deviceId) {
            mRequest.addParam("deviceId", deviceId);
            return this;
        }

        /**
         * password is added as given; the builder neither checks nor transforms it.
         */
        public Builder<T> password(String password) {
            mRequest.addParam("password", password);
            return this;
        }

        public Builder<T> productId(String productId) {
            mRequest.addParam("productId", productId);
            return this;
        }

        public Builder<T> activationCode(String activationCode) {
            mRequest.addParam("activationCode", activationCode);
            return this;
        }

        public Builder<T> secondaryLoginId(String secondaryLoginId) {
            mRequest.addParam("secondaryLoginId", secondaryLoginId);
            return this;
        }

        /**
         * questionId is the only int parameter; the rest are strings.
         */
        public Builder<T> questionId(int questionId) {
            mRequest.addParam("questionId", questionId);
            return this;
        }

        public Builder<T> tzId(String tzId) {
            mRequest.addParam("tzId", tzId);
            return this;
        }

        /**
         * Returns the same instance each time, not a copy, so two build calls give one shared
         * request.
         */
        public SetAccountSettingsRequest<T> build() {
            return mRequest;
        }
    }
}
