/*
 * Adds the childMobileActivity array to the inherited status; Gson fills it from that key and
 * leaves it null when the key is missing.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;

/**
 * Answer of getChildMobileActivity.
 */
public class ChildMobileActivityResponse extends BaseResponse {

    @SerializedName("childMobileActivity")
    private MobileWebItemResponseEntity[] mChildMobileActivity;

    public MobileWebItemResponseEntity[] getChildMobileActivity() {
        return mChildMobileActivity;
    }
}
