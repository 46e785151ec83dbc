/*
 * Reads the account_string_type integer resource through the given context on every call and turns
 * it into an AccountStringType.
 */
package com.ixrania.surfie.flow;

import android.content.Context;

import com.poccadotapps.ixrania.R;

/**
 * Brand settings that shape the sign-in flow.
 */
public class BrandFlowData {
    /**
     * The context is kept as given, possibly an activity, and is used only to read resources.
     */
    private final Context mContext;

    public BrandFlowData(Context context) {
        mContext = context;
    }

    /**
     * What the brand's users sign in with, from R.integer.account_string_type.
     */
    public AccountStringType accountStringType() {
        return AccountStringType.fromKey(mContext.getResources().getInteger(R.integer.account_string_type));
    }

    public enum AccountStringType {
        DEFAULT(0), EMAIL(1), LANDLINE_NUMBER(2), MOBILE_NUMBER(3), ALL(4);

        private final int mKey;

        AccountStringType(int key) {
            mKey = key;
        }

        public int key() {
            return mKey;
        }

        /**
         * Unknown keys give DEFAULT.
         */
        public static AccountStringType fromKey(int key) {
            // A linear scan over values(): for example, resource value 3 gives MOBILE_NUMBER,
            // while 7 matches nothing and returns DEFAULT.
            for (AccountStringType type : values()) {
                if (type.mKey == key) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }
}
