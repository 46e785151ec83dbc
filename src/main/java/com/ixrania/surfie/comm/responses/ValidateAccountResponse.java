/*
 * The data key holds a ValidateAccountResponseEntity, which setValidateAccountData copies into the
 * stored account id and device id.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;

/**
 * Answer of validateAccount.
 */
public class ValidateAccountResponse extends BaseResponse {

    @SerializedName("data")
    private ValidateAccountResponseEntity mData;

    public ValidateAccountResponseEntity getData() {
        return mData;
    }
}
