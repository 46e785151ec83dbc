package com.ixrania.surfie.views.mobile;

import android.content.Context;

import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.ActivityItemsView;
import com.poccadotapps.ixrania.R;

/**
 * The apps tab: one row per app with its name, usage and current action.
 */
public class MobileView extends ActivityItemsView {

    private MobileWebAction[] mActions;

    public MobileView(Context context) {
        super(context, R.string.mobile_empty);
    }

    @Override
    public void setData(MobileWebItemResponseEntity[] items) {
        // The current action, or the one done when the server sends none.
        mActions = new MobileWebAction[items == null ? 0 : items.length];
        for (int i = 0; i < mActions.length; i++) {
            MobileWebAction current = items[i].getCurrentAction();
            mActions[i] = current != MobileWebAction.UNKNOWN ? current : items[i].getAction();
        }
        super.setData(items);
    }

    public void setEmptyView() {
        setData(null);
    }

    /**
     * Shows a new current action for the app with this id.
     */
    public void updateAppsView(int id, MobileWebAction action) {
        for (int i = 0; i < mActions.length; i++) {
            if (mItems[i].getId() == id) {
                mActions[i] = action;
            }
        }
        redraw();
    }

    @Override
    protected String getRow(int i) {
        // The app's title; its name (the package) only when it has none.
        String title = mItems[i].getTitle();
        return lines(title.isEmpty() ? mItems[i].getName() : title,
                getContext().getString(R.string.mobile_usage, mItems[i].getUsage()),
                text(R.array.mobile_web_actions, mActions[i]));
    }
}
