/*
 * Gson fills every field from its key as a string, including duration, price and autoRenew, so
 * none is parsed into a number. The public setters let a caller overwrite any field after parsing.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * A licence product. Auto-renew "1" is a subscription; title and price may be filled from the
 * store.
 */
public class ProductEntity {

    @SerializedName("duration")
    private String mDuration;

    @SerializedName("license")
    private String mLicense;

    @SerializedName("userType")
    private String mUserType;

    @SerializedName("productId")
    private String mProductId;

    @SerializedName("title")
    private String mTitle;

    /**
     * Kept as a string, so a check for a subscription compares text, not a number.
     */
    @SerializedName("autoRenew")
    private String mAutoRenew;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("price")
    private String mPrice;

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getLicense() {
        return mLicense;
    }

    public void setLicense(String license) {
        mLicense = license;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String userType) {
        mUserType = userType;
    }

    /**
     * The getter is spelled getProductid while the setter is setProductId; both use mProductId.
     */
    public String getProductid() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAutoRenew() {
        return mAutoRenew;
    }

    /**
     * Likewise, setAutorenew pairs with getAutoRenew on the one field mAutoRenew.
     */
    public void setAutorenew(String autoRenew) {
        mAutoRenew = autoRenew;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Holds whatever string Gson or setPrice last stored; no currency or format is applied here.
     */
    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
