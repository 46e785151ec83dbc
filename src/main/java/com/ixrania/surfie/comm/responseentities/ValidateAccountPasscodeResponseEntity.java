package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of validateAccountPasscode: the licence status as text ("0" is active).
 */
public class ValidateAccountPasscodeResponseEntity {

    @SerializedName("licenseStatus")
    private String mLicenseStatus;

    public String getLicenseStatus() {
        return mLicenseStatus;
    }
}
