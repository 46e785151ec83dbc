/*
 * The data key holds the SignInResponseEntity that setSignInData copies the account id, device id
 * and token from.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.SignInResponseEntity;

/**
 * Answer of signIn.
 */
public class SignInResponse extends BaseResponse {

    @SerializedName("data")
    private SignInResponseEntity mData;

    public SignInResponseEntity getData() {
        return mData;
    }
}
