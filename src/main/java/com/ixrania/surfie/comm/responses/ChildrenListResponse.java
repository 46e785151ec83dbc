/*
 * Gson fills the whatsappActive flag, the children array and familyTimeMode from their keys next
 * to the inherited status; the two ints stay 0 and the array stays null when a key is missing.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Answer of getChildrenList, also kept in the cache.
 */
public class ChildrenListResponse extends BaseResponse {

    @SerializedName("whatsappActive")
    private int mWhatsappActive;

    @SerializedName("childrenArray")
    private ChildDataResponseEntity[] mChildrenArray;

    @SerializedName("familyTimeMode")
    private int mFamilyTimeMode;

    public int getWhatsappActive() {
        return mWhatsappActive;
    }

    public ChildDataResponseEntity[] getChildrenArray() {
        return mChildrenArray;
    }

    public int getFamilyTimeMode() {
        return mFamilyTimeMode;
    }
}
