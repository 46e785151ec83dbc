/*
 * Gson fills the int device id and the name from the keys psDeviceId and name; a missing id stays
 * 0.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A device registered to the account.
 */
public class DeviceDataResponseEntity implements Serializable {

    @SerializedName("psDeviceId")
    private int mPsDeviceId;

    @SerializedName("name")
    private String mName;

    public int getPsDeviceId() {
        return mPsDeviceId;
    }

    public String getName() {
        return mName;
    }
}
