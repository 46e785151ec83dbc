package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of signUp: the new account's id.
 */
public class SignUpResponseEntity {

    @SerializedName("accountId")
    private String mAccountId;

    public String getAccountId() {
        return mAccountId;
    }
}
