package com.ixrania.surfie.utils;

import android.content.Context;

import com.poccadotapps.ixrania.R;

/**
 * Fills the brand tokens of a text: {brand} with the product name, {lang} with the chosen
 * language.
 */
public class CustomString {
    public static String customize(String text, Context context) {
        IxraNiaApplication app = (IxraNiaApplication) context.getApplicationContext();
        return text.replace("{brand}", app.getString(R.string.brand_product_name))
                .replace("{lang}", app.getLanguage());
    }
}
