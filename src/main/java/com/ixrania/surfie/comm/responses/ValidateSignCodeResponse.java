/*
 * The payload key here is validateSignCodeData rather than data; Gson reads it into a
 * ValidateSignCodeResponseEntity beside the inherited status.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ValidateSignCodeResponseEntity;

/**
 * Answer of validateSignCode.
 */
public class ValidateSignCodeResponse extends BaseResponse {

    @SerializedName("validateSignCodeData")
    private ValidateSignCodeResponseEntity mValidateSignCodeData;

    public ValidateSignCodeResponseEntity getValidateSignCodeData() {
        return mValidateSignCodeData;
    }
}
