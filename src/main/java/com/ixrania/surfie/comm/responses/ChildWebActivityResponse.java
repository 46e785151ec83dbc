/*
 * Alongside the inherited status, Gson reads the childWebActivity array of web items, which use
 * the same item type as the mobile activity answer.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;

/**
 * Answer of getChildWebActivity.
 */
public class ChildWebActivityResponse extends BaseResponse {

    @SerializedName("childWebActivity")
    private MobileWebItemResponseEntity[] mChildWebActivity;

    public MobileWebItemResponseEntity[] getChildWebActivity() {
        return mChildWebActivity;
    }
}
