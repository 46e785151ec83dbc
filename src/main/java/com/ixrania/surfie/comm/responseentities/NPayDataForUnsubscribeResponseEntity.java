package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * The NPay ids of the account's subscription; null when there is none.
 */
public class NPayDataForUnsubscribeResponseEntity {

    @SerializedName("idService")
    private String mIdService;

    @SerializedName("idSubscription")
    private String mIdSubscription;

    public String getIdService() {
        return mIdService;
    }

    public String getIdSubscription() {
        return mIdSubscription;
    }
}
