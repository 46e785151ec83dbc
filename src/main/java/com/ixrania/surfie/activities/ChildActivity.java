/*
 * Builds three action-bar tabs for one child and swaps a fresh tab fragment into the content area
 * whenever a tab is selected. The tab index is the shared key: 0 is web, 1 is apps and 2 is time.
 * It picks both the label and the fragment. Each fragment gets all of the activity's extras, so it
 * sees the same child and tab extras as the activity.
 */
package com.ixrania.surfie.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.fragments.tab.fragments.BaseTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.MobileTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.TimeTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.WebTabFragment;
import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

/**
 * A child's screen: the web, apps and time tabs of the child in Keys.CHILD_DATA, opened on the
 * tab Keys.ChildContent.CONTENT_TAB names (web when it names none of them).
 */
public class ChildActivity extends BaseActivity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tab = getIntent().getStringExtra(Keys.ChildContent.CONTENT_TAB);
        // For example, "TIME" gives 2 and "MOBILE" gives 1; null or any other value gives 0, the
        // web tab.
        int first = ChildContentScreen.MOBILE.name().equals(tab) ? 1 : ChildContentScreen.TIME.name().equals(tab) ? 2 : 0;
        int[] labels = { R.string.child_tab_web, R.string.child_tab_apps, R.string.child_tab_time };

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int i = 0; i < labels.length; i++) {
            // Only the tab whose index equals first is added as selected, which calls
            // onTabSelected for that tab.
            actionBar.addTab(actionBar.newTab().setText(labels[i]).setTabListener(this), i == first);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        BaseTabFragment fragment = tab.getPosition() == 1 ? new MobileTabFragment()
                : tab.getPosition() == 2 ? new TimeTabFragment() : new WebTabFragment();
        // The tab reads the child from the same extra.
        fragment.setArguments(getIntent().getExtras());
        // The action bar commits ft itself after this returns, so there is no commit here;
        // selecting the current tab again does nothing because onTabReselected is empty.
        ft.replace(android.R.id.content, fragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    protected String getActionBarTitle() {
        // Called from BaseActivity.onCreate, before the tabs exist; the Keys.CHILD_DATA extra must
        // hold a ChildDataResponseEntity for this cast and getName call to work.
        return ((ChildDataResponseEntity) getIntent().getSerializableExtra(Keys.CHILD_DATA)).getName();
    }

    @Override
    protected String getScreenName() {
        return "Child";
    }
}
