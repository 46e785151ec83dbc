package com.ixrania.surfie.enums;

/**
 * Family-time mode of the children's devices; the keys are the server's mode values.
 */
public enum FamilyTimeModes {
    ACTION_OPEN(0), ACTION_BLOCK(1), ACTION_DISABLE(2);

    private final int mKey;

    FamilyTimeModes(int key) {
        mKey = key;
    }

    public int key() {
        return mKey;
    }
}
