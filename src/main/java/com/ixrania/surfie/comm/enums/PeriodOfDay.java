package com.ixrania.surfie.comm.enums;

/**
 * The part of the day an item was used most.
 */
public enum PeriodOfDay {
    UNKNOWN, MORNING, AFTERNOON, EVENING, NIGHT
}
