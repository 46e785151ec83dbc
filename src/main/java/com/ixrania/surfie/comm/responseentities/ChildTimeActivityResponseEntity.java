package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * A child's screen time, one item per app or site.
 */
public class ChildTimeActivityResponseEntity {

    @SerializedName("times")
    private MobileWebItemResponseEntity[] mTimes;

    public MobileWebItemResponseEntity[] getTimes() {
        return mTimes;
    }
}
