package com.ixrania.surfie.comm.enums;

/**
 * Why an item was blocked.
 */
public enum BlockedReason {
    CATEGORY, TIME_LIMIT, MANUAL
}
