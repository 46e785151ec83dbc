package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;

/**
 * Every answer carries a status; key 0 is success.
 */
public class BaseResponse {

    @SerializedName("status")
    private StatusResponseEntity mStatus;

    public StatusResponseEntity getStatus() {
        return mStatus;
    }
}
