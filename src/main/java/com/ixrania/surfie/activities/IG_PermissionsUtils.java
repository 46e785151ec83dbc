/*
 * Checks at run time whether both the phone-state and the external-storage write permissions are
 * granted.
 */
package com.ixrania.surfie.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The permissions the app cannot work without: phone state and storage.
 */
public class IG_PermissionsUtils {
    public static boolean isApprovedPermission(Context context) {
        // Returns true only when both checks give PERMISSION_GRANTED; one missing grant makes it
        // false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
