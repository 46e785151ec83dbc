package com.ixrania.surfie.comm.enums;

/**
 * A child's gender; NA_AKA_IT is a device shared by the family.
 */
public enum Gender {
    BOY, GIRL, NA_AKA_IT, UNKNOWN
}
