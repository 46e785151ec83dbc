package com.ixrania.surfie.comm.enums;

/**
 * Install state of the protection on a child's devices.
 */
public enum ChildInstallStatus {
    INSTALLED_BOTH, NOT_INSTALLED, UNKNOWN, INSTALLED_MOBILE, INSTALLED_SHARED_DEVICE
}
