/*
 * Welcome flow tests that start from the app's launcher intent, with the same per-test setup as
 * ServerTestBase but without extending it. page4 opens the welcome screen and moves its pager to
 * index 1. next peeks at the next started activity without consuming it, so startNext can still
 * take it. saveUser stores PARENT under "user", and the get-started tests use it to take the quick
 * sign-in path. Other tests check the launcher skip conditions and how backgrounds depend on
 * low-memory state.
 */
package com.ixrania.surfie.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixrania.surfie.BillingSupport;
import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.server.BackendStandIn;

/**
 * The start and the welcome pages, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * An address the server accepts with password "secret1"; it is used for both full and quick
     * sign-in.
     */
    private static final String PARENT = "parent@ixrania.test";
    private Application mApp;
    private BackendStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = TestSupport.startServer();
        BillingSupport.register(mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Activity start() {
        // Resolves the launcher activity from the manifest and requires it to be the welcome
        // screen.
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        assertEquals(WalkThroughWelcomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(WalkThroughWelcomeActivity.class, launch).setup().get();
    }

    private Activity page4() {
        Activity welcome = start();
        ((ViewPager) welcome.findViewById(R.id.walk_through_pager)).setCurrentItem(1, false);
        // The jump is made without animation, and idling the main looper lets the new page lay out
        // before views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    private static String next(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void saveUser() {
        // commit writes synchronously, so the next welcome screen already sees the saved user.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("user", PARENT).commit();
    }

    @Test
    public void startShowsWalkthroughAndStaySignedInStartsInOverview() throws Exception {
        Activity welcome = page4();
        assertEquals(mApp.getString(R.string.welcome3_text),
                ((TextView) welcome.findViewById(R.id.textView1)).getText().toString());
        welcome.findViewById(R.id.welcom_log_in).performClick();
        Activity signIn = TestSupport.startNext(welcome);
        ((TextView) signIn.findViewById(R.id.sign_in_username_EditText)).setText(PARENT);
        signIn.findViewById(R.id.accept_privatcy_checkbox).performClick();
        signIn.findViewById(R.id.sign_in_sign_inTextView).performClick();
        TestSupport.waitUntil(() -> signIn.findViewById(R.id.sign_in_password_EditText).isShown());
        ((TextView) signIn.findViewById(R.id.sign_in_password_EditText)).setText("secret1");
        signIn.findViewById(R.id.sign_in_sign_inTextView).performClick();
        TestSupport.waitUntil(() -> next(signIn) != null);
        assertEquals(FamilyOverviewActivity.class.getName(), next(signIn));

        // A second launch after signing in with stay-signed-in goes straight to the overview and
        // finishes the welcome screen.
        Activity again = start();
        assertEquals(FamilyOverviewActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void welcomePage4Buttons() throws Exception {
        Activity welcome = page4();
        welcome.findViewById(R.id.welcom_sign_up).performClick();
        Activity signUp = TestSupport.startNext(welcome);
        assertTrue(signUp.findViewById(R.id.signUpForRegisteredTitle).isShown());

        welcome.findViewById(R.id.welcom_get_started_button).performClick();
        // Get started starts nothing at once; after 400 ms of looper time the button has faded to
        // alpha 0 and sign-in has been started.
        assertNull(next(welcome));
        TestSupport.advance(400);
        assertEquals(0f, welcome.findViewById(R.id.welcom_get_started_button).getAlpha(), 0f);
        Activity signIn = TestSupport.startNext(welcome);
        assertTrue(signIn.findViewById(R.id.tvSignInForRegisteredCustomers).isShown());

        // A sign-in from this install registers the device for the quick sign-in.
        HttpURLConnection c = (HttpURLConnection) new URL(mApp.getString(R.string.server_url) + "signIn")
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + PARENT + "&password=secret1&deviceId="
                + URLEncoder.encode(((IxraNiaApplication) mApp).getDeviceId_2(), "UTF-8")).getBytes());
        c.getInputStream().close();
        saveUser();
        // With the device registered and a saved user, get started signs in quietly and opens the
        // overview.
        Activity quick = page4();
        quick.findViewById(R.id.welcom_get_started_button).performClick();
        TestSupport.waitUntil(() -> next(quick) != null);
        assertEquals(FamilyOverviewActivity.class.getName(), next(quick));
        assertTrue(IxraniaAccountManager.getInstance().isSignedIn());
        assertTrue(quick.isFinishing());
    }

    @Test
    public void refusedQuickSignInOpensSignInWithServerMessage() throws Exception {
        saveUser();
        Activity welcome = page4();
        welcome.findViewById(R.id.welcom_get_started_button).performClick();
        TestSupport.waitUntil(() -> next(welcome) != null);
        Activity signIn = TestSupport.startNext(welcome);
        assertTrue(signIn instanceof SignInActivity);
        // Without a device registration the quick sign-in is refused, and sign-in opens with the
        // server's message and the password field shown.
        assertEquals("The password is not correct.", TestSupport.dialogMessage());
        assertTrue(signIn.findViewById(R.id.sign_in_password_EditText).isShown());
        assertFalse(IxraniaAccountManager.getInstance().isSignedIn());
    }

    @Test
    public void quickSignInAnsweredAfterLeavingOpensNothing() throws Exception {
        saveUser();
        ActivityController<WalkThroughWelcomeActivity> controller = Robolectric.buildActivity(WalkThroughWelcomeActivity.class).setup();
        Activity welcome = controller.get();
        ((ViewPager) welcome.findViewById(R.id.walk_through_pager)).setCurrentItem(1, false);
        View spinner = welcome.findViewById(R.id.walk_thru_progressbar);
        welcome.findViewById(R.id.welcom_get_started_button).performClick();
        // The progress bar is visible while the quick sign-in request runs.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        controller.pause().stop().destroy();
        // The activity is destroyed before the answer arrives; the answer still hides the progress
        // bar but starts no screen.
        TestSupport.waitUntil(() -> spinner.getVisibility() == View.GONE);
        assertNull(next(welcome));
    }

    @Test
    public void launcherNeedsBothSignedInAndStaySignedIn() {
        IxraniaAccountManager account = IxraniaAccountManager.getInstance();
        account.setIsSignedIn(true);
        // Signed in alone does not skip the welcome screen.
        assertNull(next(start()));
        account.setIsSignedIn(false);
        account.setStaySignedIn(true);
        Activity welcome = start();
        // Stay-signed-in alone neither skips the welcome screen nor finishes it.
        assertNull(next(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void layeredBackgroundsOnlyWhenNotLowOnMemory() {
        // Runs both memory states on new welcome screens. The bottom, middle and top views of both
        // pages must each have no background exactly when the device is low on RAM.
        for (boolean lowMem : new boolean[] {false, true}) {
            shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(lowMem);
            WalkThroughWelcomeActivity welcome = (WalkThroughWelcomeActivity) start();
            assertEquals(2, welcome.getSupportFragmentManager().getFragments().size());
            for (Fragment page : welcome.getSupportFragmentManager().getFragments()) {
                for (String tag : new String[] {"bottom", "middle", "top"}) {
                    assertEquals(lowMem, page.getView().findViewWithTag(tag).getBackground() == null);
                }
            }
        }
    }
}
