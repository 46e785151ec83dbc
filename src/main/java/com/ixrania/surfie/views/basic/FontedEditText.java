package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, in the brand's font from the layout.
 */
public class FontedEditText extends EditText {
    public FontedEditText(Context context) {
        super(context);
    }

    public FontedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
