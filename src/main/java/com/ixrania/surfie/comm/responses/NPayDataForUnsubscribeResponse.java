/*
 * The payload sits under the npayUnsubscribeData key and is read into one
 * NPayDataForUnsubscribeResponseEntity; the getter returns null when the answer omits it.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.NPayDataForUnsubscribeResponseEntity;

/**
 * Answer of getNPayDataForUnsubscribe.
 */
public class NPayDataForUnsubscribeResponse extends BaseResponse {

    @SerializedName("npayUnsubscribeData")
    private NPayDataForUnsubscribeResponseEntity mNpayUnsubscribeData;

    public NPayDataForUnsubscribeResponseEntity getNpayUnsubscribeData() {
        return mNpayUnsubscribeData;
    }
}
