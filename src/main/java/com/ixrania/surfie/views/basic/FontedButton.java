package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, in the brand's font from the layout.
 */
public class FontedButton extends Button {
    public FontedButton(Context context) {
        super(context);
    }

    public FontedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
