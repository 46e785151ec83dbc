package com.ixrania.surfie.comm.enums;

/**
 * What the protection did with a site or an app.
 */
public enum MobileWebAction {
    UNKNOWN, ALLOWED, BLOCKED, WARNED
}
