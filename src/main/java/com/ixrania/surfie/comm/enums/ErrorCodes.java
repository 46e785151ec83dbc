/*
 * Maps each server status key to a constant with a user-facing string resource. fromKey turns a
 * numeric key back into a constant.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;

import com.poccadotapps.ixrania.R;

/**
 * The status keys of server answers. Key 0 is success.
 */
public enum ErrorCodes {
    OK(0, R.string.ErrorCodes_OK),
    INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST(1, R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST),
    WRONG_PASSWORD(2, R.string.ErrorCodes_WRONG_PASSWORD),
    ACCOUNT_ALREADY_EXISTS(3, R.string.ErrorCodes_ACCOUNT_ALREADY_EXISTS),
    INACTIVE_ACCOUNT(10, R.string.ErrorCodes_INACTIVE_ACCOUNT),
    OUT_OF_REG(20, R.string.ErrorCodes_OUT_OF_REG),
    /**
     * GENERAL_ERROR has key 99 and reuses the generic unknown-error text.
     */
    GENERAL_ERROR(99, R.string.error_message_unknown_error);

    private final int mKey;
    private final int mStringRes;

    ErrorCodes(int key, int stringRes) {
        mKey = key;
        mStringRes = stringRes;
    }

    public int key() {
        return mKey;
    }

    public String getString(Context context) {
        return context.getString(mStringRes);
    }

    /**
     * Unknown keys map to GENERAL_ERROR.
     */
    public static ErrorCodes fromKey(int key) {
        // Linear scan over the seven constants. The keys are not contiguous, so key 5, for
        // example, finds no match and falls through to GENERAL_ERROR.
        for (ErrorCodes code : values()) {
            if (code.mKey == key) {
                return code;
            }
        }
        return GENERAL_ERROR;
    }
}
