/*
 * Creates an account through a builder over a private constructor bound to signUp. Each Builder
 * method adds one named parameter to the single request made in the Builder constructor and
 * returns the builder, and build returns that request itself. From the builder's view, carrier
 * details, security question and status are all optional: no call is forced, and an uncalled
 * method adds nothing.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.enums.ErrorCodes;

/**
 * Creates an account. Built with SignUpRequest.Builder.
 */
public class SignUpRequest<T> extends BaseRequest<T> {

    private SignUpRequest(Class<T> responseClass, ResponseListener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
        super(responseClass, listener, errorListener, context, prefix, ixraniaRequestEnum.signUp);
    }

    public static class Builder<T> {
        /**
         * Shared by every setter; since build returns this same object, setter calls made later
         * still reach it.
         */
        private final SignUpRequest<T> mRequest;

        public Builder(Class<T> responseClass, ResponseListener<T> listener,
                Response.ErrorListener errorListener, Context context, UrlPrefix prefix) {
            mRequest = new SignUpRequest<>(responseClass, listener, errorListener, context, prefix);
        }

        public Builder<T> account(String account) {
            mRequest.addParam("account", account);
            return this;
        }

        public Builder<T> password(String password) {
            mRequest.addParam("password", password);
            return this;
        }

        public Builder<T> productId(String productId) {
            mRequest.addParam("productId", productId);
            return this;
        }

        public Builder<T> platformId(int platformId) {
            mRequest.addParam("platformId", platformId);
            return this;
        }

        public Builder<T> deviceId(String deviceId) {
            mRequest.addParam("deviceId", deviceId);
            return this;
        }

        /**
         * userType, platformId, questionId and isCreateValidated are the int parameters; the rest
         * are strings, apart from status.
         */
        public Builder<T> userType(int userType) {
            mRequest.addParam("userType", userType);
            return this;
        }

        public Builder<T> customQuestion(String customQuestion) {
            mRequest.addParam("customQuestion", customQuestion);
            return this;
        }

        public Builder<T> answer(String answer) {
            mRequest.addParam("answer", answer);
            return this;
        }

        public Builder<T> questionId(int questionId) {
            mRequest.addParam("questionId", questionId);
            return this;
        }

        /**
         * Unlike the other setters this one converts its value: it sends status.key(), not the
         * enum, so a null status throws NullPointerException here before anything is added.
         */
        public Builder<T> status(ErrorCodes status) {
            mRequest.addParam("status", status.key());
            return this;
        }

        public Builder<T> tzId(String tzId) {
            mRequest.addParam("tzId", tzId);
            return this;
        }

        /**
         * networkCode, operatorName and countryCode are independent calls; the builder does not
         * check that they describe the same carrier.
         */
        public Builder<T> networkCode(String networkCode) {
            mRequest.addParam("networkCode", networkCode);
            return this;
        }

        public Builder<T> operatorName(String operatorName) {
            mRequest.addParam("operatorName", operatorName);
            return this;
        }

        public Builder<T> countryCode(String countryCode) {
            mRequest.addParam("countryCode", countryCode);
            return this;
        }

        /**
         * Takes an int rather than a boolean, so the caller chooses the number that is sent.
         */
        public Builder<T> isCreateValidated(int isCreateValidated) {
            mRequest.addParam("isCreateValidated", isCreateValidated);
            return this;
        }

        /**
         * The method and its key keep the name email_s as it stands.
         */
        public Builder<T> email_s(String email_s) {
            mRequest.addParam("email_s", email_s);
            return this;
        }

        public SignUpRequest<T> build() {
            return mRequest;
        }
    }
}
