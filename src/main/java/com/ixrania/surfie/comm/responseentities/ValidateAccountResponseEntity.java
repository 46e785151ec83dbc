package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.LicenseStatus;

/**
 * Payload of validateAccount: whether the account is valid, its id, this device's id (-1 when none) and its licence.
 */
public class ValidateAccountResponseEntity {

    @SerializedName("valid")
    private boolean mValid;

    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("ixraNiaDeviceId")
    private int mIxraNiaDeviceId;

    @SerializedName("licenseStatus")
    private LicenseStatus mLicenseStatus;

    public boolean isValid() {
        return mValid;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public int getIxraNiaDeviceId() {
        return mIxraNiaDeviceId;
    }

    public LicenseStatus getLicenseStatus() {
        return mLicenseStatus;
    }
}
