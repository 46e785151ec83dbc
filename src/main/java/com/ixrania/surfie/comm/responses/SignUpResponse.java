/*
 * The data key holds a SignUpResponseEntity, whose only content is the new account id; it is null
 * if data is absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.SignUpResponseEntity;

/**
 * Answer of signUp.
 */
public class SignUpResponse extends BaseResponse {

    @SerializedName("data")
    private SignUpResponseEntity mData;

    public SignUpResponseEntity getData() {
        return mData;
    }
}
