package com.ixrania.surfie.utils;

import java.io.Serializable;

/**
 * A cached server answer; the name holds the answer's JSON.
 */
public class Entry implements Serializable {
    private final String mName;

    public Entry(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
