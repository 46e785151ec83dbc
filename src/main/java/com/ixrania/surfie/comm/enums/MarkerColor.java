package com.ixrania.surfie.comm.enums;

/**
 * Colour of a child card's marker.
 */
public enum MarkerColor {
    COLOR_GREEN, COLOR_RED, COLOR_GRAY, COLOR_NA
}
