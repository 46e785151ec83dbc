/*
 * Gson fills the one field from the accountId key, and the getter returns null when that key is
 * absent.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of validateSignCode.
 */
public class ValidateSignCodeResponseEntity {

    @SerializedName("accountId")
    private String mAccountId;

    public String getAccountId() {
        return mAccountId;
    }
}
