/*
 * Holds one child, filled by Gson from the server's keys or read back from the local child_data
 * table. toContentValue turns an instance into a row, and fromDb turns the cursor's current row
 * into a new instance. The two must agree on column names and on the text used for enums. Gender
 * and marker colour are stored by enum name through their null-safe getters, while install status
 * is stored by name or as null.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MarkerColor;
import com.ixrania.surfie.db.ChildDataContract.ChildDataEntry;

import java.io.Serializable;

/**
 * A child as the server lists it, and as a row of the child_data table. Gender and marker colour
 * are never null: a missing one reads as UNKNOWN and COLOR_NA.
 */
public class ChildDataResponseEntity implements Serializable {

    @SerializedName("profileId")
    private String mProfileId;

    @SerializedName("name")
    private String mName;

    @SerializedName("gender")
    private Gender mGender;

    @SerializedName("installStatus")
    private ChildInstallStatus mInstallStatus;

    @SerializedName("picUrl")
    private String mPicUrl;

    @SerializedName("activity")
    private String mChildActivityDescription;

    /**
     * Read and written as a plain int; this class gives the mode numbers no meaning.
     */
    @SerializedName("familyTimeMode")
    private int mFamilyTimeMode;

    @SerializedName("markerColor")
    private MarkerColor mMarkerColor;

    /**
     * An int flag, copied to and from its own column without conversion.
     */
    @SerializedName("showWhatsapp")
    private int mShowWhatsapp;

    public String getProfileId() {
        return mProfileId;
    }

    public String getName() {
        return mName;
    }

    public Gender getGender() {
        return mGender == null ? Gender.UNKNOWN : mGender;
    }

    public ChildInstallStatus getInstallStatus() {
        return mInstallStatus;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getChildActivityDescription() {
        return mChildActivityDescription;
    }

    public int getFamilyTimeMode() {
        return mFamilyTimeMode;
    }

    public MarkerColor getMarkerColor() {
        return mMarkerColor == null ? MarkerColor.COLOR_NA : mMarkerColor;
    }

    public int getShowWhatsapp() {
        return mShowWhatsapp;
    }

    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        // The server profile id becomes the row's _ID, so it keys the row.
        values.put(ChildDataEntry._ID, mProfileId);
        values.put(ChildDataEntry.COLUMN_NAME_CHILD_NAME, mName);
        // Uses getGender, not the field, so a child sent without a gender is stored as UNKNOWN
        // instead of null; fromDb can then rely on Gender.valueOf finding a name.
        values.put(ChildDataEntry.COLUMN_NAME_GENDER, getGender().name());
        // Install status has no fallback, so a null is stored as null and fromDb checks for it.
        values.put(ChildDataEntry.COLUMN_NAME_INSTALL_STATUS, mInstallStatus == null ? null : mInstallStatus.name());
        values.put(ChildDataEntry.COLUMN_NAME_PICTURE_URL, mPicUrl);
        values.put(ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY, mChildActivityDescription);
        values.put(ChildDataEntry.COLUMN_FAMILY_TIME_MODE, mFamilyTimeMode);
        values.put(ChildDataEntry.COLUMN_NAME_MARKER_COLOR, getMarkerColor().name());
        values.put(ChildDataEntry.COLUMN_NAME_SHOW_WHATSAPP_IN_MENU, mShowWhatsapp);
        return values;
    }

    /**
     * Reads the cursor's current row.
     */
    public static ChildDataResponseEntity fromDb(Cursor cursor) {
        // Built with the default constructor and filled field by field, without Gson.
        ChildDataResponseEntity child = new ChildDataResponseEntity();
        child.mProfileId = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry._ID));
        child.mName = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_CHILD_NAME));
        // Gender.valueOf throws if the column holds null or an unknown name. Rows from
        // toContentValue always hold a name: a missing gender is written as "UNKNOWN" and read
        // back as Gender.UNKNOWN.
        child.mGender = Gender.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_GENDER)));
        String installStatus = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_INSTALL_STATUS));
        child.mInstallStatus = installStatus == null ? null : ChildInstallStatus.valueOf(installStatus);
        child.mPicUrl = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_PICTURE_URL));
        child.mChildActivityDescription = cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY));
        child.mFamilyTimeMode = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_FAMILY_TIME_MODE));
        // Same rule as for gender: COLOR_NA is written for a missing colour, so valueOf finds a
        // name in rows from toContentValue.
        child.mMarkerColor = MarkerColor.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_MARKER_COLOR)));
        child.mShowWhatsapp = cursor.getInt(cursor.getColumnIndexOrThrow(ChildDataEntry.COLUMN_NAME_SHOW_WHATSAPP_IN_MENU));
        return child;
    }
}
