package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of generateTinyUrl: the short link.
 */
public class GenerateTinyUrlResponse extends BaseResponse {

    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
