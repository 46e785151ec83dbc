package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of setAccountSettings: this device's id, as text.
 */
public class SetAccountSettingsResponseEntity {

    @SerializedName("PSDeviceId")
    private String mPSDeviceId;

    public String getPSDeviceId() {
        return mPSDeviceId;
    }
}
