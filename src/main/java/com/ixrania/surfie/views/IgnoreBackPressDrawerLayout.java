package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer layout that leaves the back key to the activity, which first lets the drawer's pages
 * go back.
 */
public class IgnoreBackPressDrawerLayout extends DrawerLayout {
    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyUp(keyCode, event);
    }
}
