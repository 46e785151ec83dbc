package com.ixrania.surfie.views.time;

import android.content.Context;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.ActivityItemsView;
import com.poccadotapps.ixrania.R;

/**
 * The time tab: one row per app or site with its name, time used and the part of the day it is
 * used most.
 */
public class TimeView extends ActivityItemsView {

    public TimeView(Context context) {
        super(context, R.string.time_empty);
    }

    public void SetEmptyView(Context context) {
        setData(null);
    }

    @Override
    protected String getRow(int i) {
        MobileWebItemResponseEntity item = mItems[i];
        return lines(name(item), item.getTime(),
                getContext().getString(R.string.time_most_used, text(R.array.periods_of_day, item.getMostUsedAt())));
    }
}
