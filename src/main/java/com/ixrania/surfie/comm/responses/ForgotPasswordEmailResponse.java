/*
 * This answer's payload sits under the accountData key rather than data; Gson reads it into a
 * ForgotPasswordEmailResponseEntity beside the inherited status.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ForgotPasswordEmailResponseEntity;

/**
 * Answer of sendForgotPasswordEmail.
 */
public class ForgotPasswordEmailResponse extends BaseResponse {

    @SerializedName("accountData")
    private ForgotPasswordEmailResponseEntity mAccountData;

    public ForgotPasswordEmailResponseEntity getAccountData() {
        return mAccountData;
    }
}
