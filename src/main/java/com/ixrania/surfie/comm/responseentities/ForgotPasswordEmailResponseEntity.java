package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * The address the reset mail went to.
 */
public class ForgotPasswordEmailResponseEntity {

    @SerializedName("email")
    private String mEmail;

    public String getEmail() {
        return mEmail;
    }
}
