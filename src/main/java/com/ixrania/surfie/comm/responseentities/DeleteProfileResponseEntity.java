/*
 * Gson fills mResult from the "result" key; it stays text, so compare it with the string "0".
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Result of deleteProfile; "0" means deleted.
 */
public class DeleteProfileResponseEntity {

    @SerializedName("result")
    private String mResult;

    public String getResult() {
        return mResult;
    }
}
