/*
 * Gson fills the account id, device id and token from their keys; the device id is an int here,
 * while SetAccountSettingsResponseEntity carries its device id as text.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of signIn.
 */
public class SignInResponseEntity {

    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("psDeviceId")
    private int mPsDeviceId;

    @SerializedName("token")
    private String mToken;

    public String getAccountId() {
        return mAccountId;
    }

    public int getPsDeviceId() {
        return mPsDeviceId;
    }

    public String getToken() {
        return mToken;
    }
}
