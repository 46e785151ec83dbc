/*
 * Gson reads the deviceArray key into an array of device entries, which is null when the key is
 * absent and empty when the server sends [].
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.DeviceDataResponseEntity;

/**
 * Answer of getDeviceList.
 */
public class DeviceListResponse extends BaseResponse {

    @SerializedName("deviceArray")
    private DeviceDataResponseEntity[] mDeviceArray;

    public DeviceDataResponseEntity[] getDeviceArray() {
        return mDeviceArray;
    }
}
