/*
 * Decides at launch where the user goes. A remembered session opens FamilyOverviewActivity. A
 * brand with the welcome screen switched off is handed to the app flow manager's sign-in.
 * Otherwise two welcome pages are shown in a ViewPager. Each branch that leaves calls finish, so
 * back does not return here.
 */
package com.ixrania.surfie.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.welcome.Welcome3Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome4Fragment;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.poccadotapps.ixrania.R;

/**
 * The launcher. A user signed in with "stay signed in" goes straight to the family overview;
 * otherwise the welcome pages are shown, or sign-in when the brand has no welcome screen.
 */
public class WalkThroughWelcomeActivity extends FragmentActivity {
    private static final int PAGE_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IxraniaAccountManager account = IxraniaAccountManager.getInstance();
        // Being signed in is not enough; the user must also have chosen to stay signed in.
        if (account.isSignedIn() && account.getStaySignedIn()) {
            startActivity(new Intent(this, FamilyOverviewActivity.class));
            finish();
            return;
        }
        // The integer resource is 0 when the brand has no welcome screen.
        if (getResources().getInteger(R.integer.show_welcome_screen) == 0) {
            ((IxraNiaApplication) getApplication()).getAppFlowManager().welcomeSignIn(this);
            finish();
            return;
        }
        // Read once and handed to each page as an argument.
        final boolean lowMem = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter needs a view id on the pager to add and find its page fragments.
        pager.setId(R.id.walk_through_pager);
        // With this behaviour only the page on screen reaches the resumed state; the other page
        // stays started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives Welcome3Fragment and position 1 gives Welcome4Fragment;
                // PAGE_COUNT limits positions to these two.
                Fragment page = position == 0 ? new Welcome3Fragment() : new Welcome4Fragment();
                Bundle args = new Bundle();
                args.putBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", lowMem);
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        setContentView(pager);
    }
}
