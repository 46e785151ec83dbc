/*
 * The data key holds a ValidateAccountPasscodeResponseEntity that carries the licence status as
 * text; the getter returns null if the answer omits data.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ValidateAccountPasscodeResponseEntity;

/**
 * Answer of validateAccountPasscode.
 */
public class ValidateAccountPasscodeResponse extends BaseResponse {

    @SerializedName("data")
    private ValidateAccountPasscodeResponseEntity mData;

    public ValidateAccountPasscodeResponseEntity getData() {
        return mData;
    }
}
