package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ErrorCodes;

/**
 * The status part of every answer: its key, the server's message and, for some errors, extra data
 * such as an account id.
 */
public class StatusResponseEntity {

    @SerializedName("key")
    private int mKey;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("extraData")
    private String mExtraData;

    public ErrorCodes getStatus() {
        return ErrorCodes.fromKey(mKey);
    }

    /**
     * The server's message, or the app's text for the status when the server sent none.
     */
    public String getString(Context context) {
        if (mMessage != null && !mMessage.isEmpty()) {
            return mMessage;
        }
        return getStatus().getString(context);
    }

    public String getExtraData() {
        return mExtraData;
    }
}
