/*
 * Pairs each category with a string resource. getString resolves it in the caller's context, so
 * the text follows that context's current resources.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;

import com.poccadotapps.ixrania.R;

/**
 * Content category of a site or an app.
 */
public enum Category {
    EDUCATION(R.string.category_education),
    GAMES(R.string.category_games),
    SOCIAL(R.string.category_social),
    VIDEO(R.string.category_video),
    OTHER(R.string.category_other);

    private final int mStringRes;

    Category(int stringRes) {
        mStringRes = stringRes;
    }

    public String getString(Context context) {
        return context.getString(mStringRes);
    }
}
