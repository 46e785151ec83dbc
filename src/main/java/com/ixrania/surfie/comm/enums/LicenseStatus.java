package com.ixrania.surfie.comm.enums;

/**
 * Licence state of an account as the server reports it.
 */
public enum LicenseStatus {
    ACTIVE
}
