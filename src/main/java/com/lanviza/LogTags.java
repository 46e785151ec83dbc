package com.lanviza;

/**
 * Log tag of the embedded feedback module.
 */
public class LogTags {

    public static String TAG = "Lanviza";
}
