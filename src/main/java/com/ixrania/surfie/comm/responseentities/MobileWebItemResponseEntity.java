/*
 * Holds one item as Gson fills it from the JSON keys named in the @SerializedName annotations, and
 * exposes it through getters. For text and enum fields, the getters replace a missing key with a
 * default: an empty string for description, title and name, and UNKNOWN for the action, current
 * action and most-used period. Callers therefore need no null checks for those fields. The array,
 * image, time and last-used getters return the raw field, which may be null, and the numeric
 * getters return 0 when the key was absent.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;

public class MobileWebItemResponseEntity {
    /**
     * Default returned by the string getters and by getCategoriesString when the underlying value
     * is missing.
     */
    private final static String EMPTY_STRING = "";

    @SerializedName("action")
    private MobileWebAction mAction;

    @SerializedName("currentAction")
    private MobileWebAction mCurrentAction;

    @SerializedName("average")
    private int mAverage;

    @SerializedName("category")
    private Category[] mCategory;

    /**
     * Description and title arrive as Base64String wrappers; their getters hand back whatever the
     * wrapper's getString() produces.
     */
    @SerializedName("desc")
    private Base64String mDescription;

    @SerializedName("id")
    private int mId;

    @SerializedName("image")
    private String mImage;

    @SerializedName("index")
    private int mIndex;

    @SerializedName("lastUsed")
    private String mLastUsed;

    @SerializedName("mostUsedAt")
    private PeriodOfDay mMostUsedAt;

    @SerializedName("name")
    private String mName;

    @SerializedName("reason")
    private BlockedReason[] mReason;

    @SerializedName("storeData")
    private int mStoreData;

    @SerializedName("title")
    private Base64String mTitle;

    @SerializedName("usage")
    private int mUsage;

    @SerializedName("time")
    private String mTime;

    public String getLastUsed() {
        return mLastUsed;
    }

    public String getTime() {
        return mTime;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getDescription() {
        if(mDescription == null)
            return EMPTY_STRING;
        else
            return mDescription.getString();
    }

    public String getTitle() {
        if(mTitle == null)
            return EMPTY_STRING;

        return mTitle.getString();
    }

    public MobileWebAction getAction() {
        if(mAction == null)
            return MobileWebAction.UNKNOWN;

        return mAction;
    }

    public MobileWebAction getCurrentAction() {
        if(mCurrentAction == null)
            return MobileWebAction.UNKNOWN;

        return mCurrentAction;
    }

    public int getAverage() {
        return mAverage;
    }

    public Category[] getCategories() {
        return mCategory;
    }

    /**
     * Joins each category's localized text with ", " and then cuts off the trailing separator. For
     * [A, B] the builder holds "A, B, " of length n, and substring(0, n - 2) gives "A, B". The
     * early return for a null or empty array keeps n - 2 from going negative.
     */
    public String getCategoriesString(Context context) {
        if(mCategory == null || mCategory.length == 0)
            return EMPTY_STRING;

        StringBuilder str = new StringBuilder();
        for(Category category : mCategory) {
            str.append(category.getString(context) + ", ");
        }
        return str.substring(0, str.length() - 2);
    }

    public int getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public PeriodOfDay getMostUsedAt() {
        if(mMostUsedAt == null)
            return PeriodOfDay.UNKNOWN;

        return mMostUsedAt;
    }

    public String getName() {
        if(mName == null)
            return EMPTY_STRING;
        return mName;
    }

    public BlockedReason[] getReasons() {
        return mReason;
    }

    public int getUsage() {
        return mUsage;
    }

    public int getStoreData() {
        return mStoreData;
    }
}
