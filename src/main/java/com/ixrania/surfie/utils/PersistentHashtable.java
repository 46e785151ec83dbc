package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int flags by key that outlive the process, such as which profiles may add WhatsApp protection.
 */
public class PersistentHashtable {
    private static SharedPreferences table() {
        return IxraNiaApplication.getInstance().getSharedPreferences("persistent_hashtable", Context.MODE_PRIVATE);
    }

    public static void clearTable() {
        table().edit().clear().commit();
    }

    public static void setEntry(String key, int value) {
        table().edit().putInt(key, value).commit();
    }

    /**
     * 0 for a key never set.
     */
    public static int getEntry(String key) {
        return table().getInt(key, 0);
    }
}
