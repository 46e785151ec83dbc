/*
 * Shared JUnit setup for the sign-up and purchase tests. Before each test it takes the Robolectric
 * application, starts the server through TestSupport, registers billing and grants two
 * permissions; after each test it stops the server. signInScreen reaches the sign-in screen
 * through the app's flow manager. type and click act on views found by id.
 */
package com.ixrania.surfie.signup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.ixrania.surfie.BillingSupport;
import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.utils.IxraNiaApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendStandIn;

/**
 * Server stand-in and unpaid billing for each test; the sign-in screen as the welcome page opens it.
 */
abstract class ServerTestBase {
    /**
     * Package-visible so subclasses can read recorded requests; a new server is started for every
     * test.
     */
    BackendStandIn mServer;
    Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = TestSupport.startServer();
        BillingSupport.register(mApp);
        // Granted before any screen is built, so screens that check these permissions find them
        // already held.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    SignInActivity signInScreen() throws Exception {
        // A plain activity serves only as the starting context; welcomeSignIn starts the sign-in
        // screen from it, and startNext returns that screen.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ((IxraNiaApplication) mApp).getAppFlowManager().welcomeSignIn(start);
        return (SignInActivity) TestSupport.startNext(start);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        // performClick runs the listener at once; callers wait for any server answer with
        // TestSupport.waitUntil.
        screen.findViewById(id).performClick();
    }
}
