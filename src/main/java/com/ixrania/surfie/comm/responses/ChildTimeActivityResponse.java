/*
 * Adds to the inherited status one ChildTimeActivityResponseEntity, read from the
 * childTimeActivity key; the getter returns null when the answer lacks it.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildTimeActivityResponseEntity;

/**
 * Answer of getChildTimeActivity.
 */
public class ChildTimeActivityResponse extends BaseResponse {

    @SerializedName("childTimeActivity")
    private ChildTimeActivityResponseEntity mChildTimeActivity;

    public ChildTimeActivityResponseEntity getChildTimeActivity() {
        return mChildTimeActivity;
    }
}
