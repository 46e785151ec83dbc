package com.ixrania.surfie.utils;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.poccadotapps.ixrania.R;

/**
 * The marker art of a child's card: animated green and red markers, a still gray one.
 */
public class CucumberFactory {
    public static int getCucumberResourceWithAnim(ChildDataResponseEntity child) {
        return R.drawable.cucumber_green_anim;
    }

    public static int getRedCucumberResourceWithAnim(ChildDataResponseEntity child) {
        return R.drawable.cucumber_red_anim;
    }

    public static int getGrayCucumber(ChildDataResponseEntity child) {
        return R.drawable.cucumber_gray;
    }
}
