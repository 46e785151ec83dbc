/*
 * Gson fills a SetAccountSettingsResponseEntity from the data key, while the status and its error
 * key stay in the base class.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.SetAccountSettingsResponseEntity;

/**
 * Answer of setAccountSettings.
 */
public class SetAccountSettingsResponse extends BaseResponse {

    @SerializedName("data")
    private SetAccountSettingsResponseEntity mData;

    public SetAccountSettingsResponseEntity getData() {
        return mData;
    }
}
