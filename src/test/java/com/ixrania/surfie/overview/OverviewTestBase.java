/*
 * Shared setup for the overview tests. Before each test it starts a fresh server, grants the
 * phone-state and storage permissions, and writes the signed-in account state that sign-in would
 * leave. After each test it stops the server. Subclasses call open to build the overview and wait
 * for its cards, until to poll while moving the test clock, and cards and visibility to reach into
 * card rows. post changes server state behind the screen, after which the test must make the
 * screen fetch again itself.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.server.BackendStandIn;

/**
 * Server stand-in, both permissions, the state the sign-in screen leaves, and the overview.
 */
public abstract class OverviewTestBase {
    protected final Application mApp = RuntimeEnvironment.getApplication();
    protected BackendStandIn mServer;

    @Before
    public void startServer() throws Exception {
        mServer = TestSupport.startServer();
        // Granting both up front keeps the overview from stopping at a permission request.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Account id 1001 is the id that the server's requests and post forms refer to.
        signIn("parent@ixrania.test", "1001", "secret1");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    protected static void signIn(String account, String accountId, String password) {
        IxraniaAccountManager m = IxraniaAccountManager.getInstance();
        m.setIsSignedIn(true);
        m.setAccount(account);
        m.setAccountId(accountId);
        m.setUserNameAndPassword(account, password);
        m.setStaySignedIn(true);
    }

    /** Opens the overview; waits for the server's list as cards (or the empty state). */
    protected FamilyOverviewActivity open(Intent intent, int cards) throws Exception {
        FamilyOverviewActivity a = Robolectric.buildActivity(FamilyOverviewActivity.class, intent).setup().get();
        // Three conditions: the list was requested, it has the expected number of rows, and, when
        // zero rows are expected, the empty-state layout is visible, so open(intent, 0) waits
        // until the screen has settled on empty.
        until(() -> !mServer.requests("getChildrenList").isEmpty() && cards(a).getChildCount() == cards
                && (cards > 0 || a.findViewById(R.id.family_overview_no_profiles_layout).isShown()));
        return a;
    }

    protected static void until(BooleanSupplier done) throws InterruptedException {
        TestSupport.waitUntil(() -> {
            // Runs 50 ms of scheduled main-thread work before each check, so posted tasks and
            // timers get to run between polls.
            TestSupport.advance(50);
            return done.getAsBoolean();
        });
    }

    protected static ListView cards(Activity a) {
        return a.findViewById(R.id.family_overview_ListView);
    }

    protected static int visibility(Activity a, int card, int id) {
        return cards(a).getChildAt(card).findViewById(id).getVisibility();
    }

    protected static Activity startedForResult(Activity from, int requestCode) throws Exception {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Fails on an unexpected request code before building anything.
        assertEquals(requestCode, next.requestCode);
        // Builds whatever class the intent names, so callers get a live activity of the type that
        // was actually launched.
        return Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                .asSubclass(Activity.class), next.intent).setup().get();
    }

    /** Changes the server's state as another device would. */
    protected void post(String method, String form) throws Exception {
        // Builds the URL from the same server_url resource the app uses, with the method name
        // appended, and sends the form as the request body.
        HttpURLConnection c = (HttpURLConnection) new URL(mApp.getString(R.string.server_url) + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        // A rejected change fails the test here rather than in a later, harder-to-read assertion.
        assertEquals(200, c.getResponseCode());
    }
}
