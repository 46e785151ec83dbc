package com.ixrania.surfie.views.web;

import android.content.Context;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.ActivityItemsView;
import com.poccadotapps.ixrania.R;

/**
 * The web tab: one row per site with its title, description, categories and what was done.
 */
public class WebView extends ActivityItemsView {

    public WebView(Context context) {
        super(context, R.string.web_empty);
    }

    public void SetEmptyData() {
        setData(null);
    }

    @Override
    protected String getRow(int i) {
        MobileWebItemResponseEntity item = mItems[i];
        return lines(item.getTitle(), item.getDescription(), item.getCategoriesString(getContext()),
                text(R.array.mobile_web_actions, item.getAction()));
    }
}
