/*
 * Adds the answer's data object, read into a DeleteProfileResponseEntity, next to the inherited
 * status; it is null when data is absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.DeleteProfileResponseEntity;

/**
 * Answer of deleteProfile.
 */
public class DeleteProfileResponse extends BaseResponse {

    @SerializedName("data")
    private DeleteProfileResponseEntity mData;

    public DeleteProfileResponseEntity getData() {
        return mData;
    }
}
