package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;

/**
 * The drawer reports a tapped item, and a changed language when it goes back from that page.
 */
public interface IOnDrawerFamilyOverviewTabClicked {
    void onDrawerTabClicked(DrawerFamilyOverviewTabs tab);

    void onLanguageSettingChanged();
}
