/*
 * Runs the sign-in screen end to end, from the welcome screen's log-in button against a fresh
 * server per test. It covers the account step, the password step, licence outcomes, the privacy
 * box, forgot-password mail, account creation and permission requests. next and password fill a
 * field, press the shared button, then settle: wait for the spinner to go and close any dialog.
 * They return its message, so null means the step passed with no error. openSignInGranted grants
 * both permissions first, so no permission request gets in the way.
 */
package com.ixrania.surfie.signin;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixrania.surfie.BillingSupport;
import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.PurchaseScreen;
import com.ixrania.surfie.activities.SignUpActivity;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendStandIn;

/**
 * Sign-in, from the launcher's "log in", against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * PARENT exists on the server with password secret1, while NEW is unknown and leads to
     * sign-up.
     */
    private static final String PARENT = "parent@ixrania.test";
    private static final String NEW = "new@ixrania.test";

    private Application mApp;
    private BackendStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = TestSupport.startServer();
        // Registered before any screen opens, since the sign-in flow can offer a purchase.
        BillingSupport.register(mApp);
        // A user who chose English; newUserSignsInInGeorgian starts with no choice.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("language", "en").commit();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Launcher, swipe to the last page, "log in". */
    private Activity openSignIn() throws Exception {
        Activity welcome = Robolectric.buildActivity(WalkThroughWelcomeActivity.class).setup().get();
        ((ViewPager) welcome.findViewById(R.id.walk_through_pager)).setCurrentItem(1);
        welcome.findViewById(R.id.welcom_log_in).performClick();
        // startNext builds the activity that the log-in click started, which is the sign-in
        // screen.
        return TestSupport.startNext(welcome);
    }

    private Activity openSignInGranted() throws Exception {
        shadowOf(mApp).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        return openSignIn();
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /** Waits for the screen's spinner to go, then reads and closes ("OK") the dialog shown, if any. */
    private static String settle(Activity a) throws InterruptedException {
        // The spinner going away means the request the button started has been answered.
        TestSupport.waitUntil(() -> a.findViewById(R.id.sign_in_progressbar).getVisibility() != View.VISIBLE);
        String message = TestSupport.dialogMessage();
        if (message != null) {
            // Closing the dialog with OK lets the next step start with no dialog open.
            TestSupport.clickDialog(R.id.error_dialog_ok);
        }
        return message;
    }

    /** Account step: types the account and presses "Next". */
    private static String next(Activity a, String account) throws InterruptedException {
        type(a, R.id.sign_in_username_EditText, account);
        // One button serves both steps; which step runs depends on the state the screen is in.
        a.findViewById(R.id.sign_in_sign_inTextView).performClick();
        return settle(a);
    }

    /** Password step: types the password and presses "Sign in". */
    private static String password(Activity a, String password) throws InterruptedException {
        type(a, R.id.sign_in_password_EditText, password);
        a.findViewById(R.id.sign_in_sign_inTextView).performClick();
        return settle(a);
    }

    /** Signs in through both steps with the privacy box ticked. */
    private Activity signIn(String account, String password, String expected) throws Exception {
        Activity a = openSignInGranted();
        // The account step has to pass cleanly before the password field and privacy box exist.
        assertNull(next(a, account));
        a.findViewById(R.id.accept_privatcy_checkbox).performClick();
        // expected is the message the password step leaves, or null for a plain success.
        assertEquals(expected, password(a, password));
        return a;
    }

    private String text(int id, Object... args) {
        return mApp.getString(id, args);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    @Test
    public void newUserSignsInInGeorgian() throws Exception {
        // With no stored choice the screen uses its default language, which gives the Georgian
        // texts asserted below.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().remove("language").commit();
        Activity a = openSignInGranted();
        assertEquals("გთხოვთ, შეავსოთ ველი.", next(a, ""));
        assertNull(next(a, PARENT));
        assertEquals("შესვლა", ((TextView) a.findViewById(R.id.sign_in_sign_inTextView)).getText().toString());
    }

    @Test
    public void signInShowsEachErrorThenOpensTheOverview() throws Exception {
        Activity a = openSignInGranted();
        assertEquals(text(R.string.error_empty_textfield), next(a, ""));
        assertEquals(text(R.string.error_email_format_invalid), next(a, "abc"));
        // Errors from the server come back as literal English text, unlike local checks, which
        // read string resources.
        assertEquals("This account does not exist.", next(a, "nobody@ixrania.test"));
        assertNull(next(a, PARENT));
        // A known account locks the account field and reveals the password, stay-signed-in and
        // privacy views.
        assertFalse(a.findViewById(R.id.sign_in_username_EditText).isEnabled());
        assertTrue(shown(a, R.id.sign_in_password_EditText) && shown(a, R.id.stay_signed_in)
                && shown(a, R.id.accept_privatcy_checkbox));
        a.findViewById(R.id.accept_privatcy_checkbox).performClick();
        assertEquals("The password is not correct.", password(a, "wrong"));
        // The box toggles on each click. It is on for the wrong password, off for the next try,
        // which is refused locally, and on again for the success.
        a.findViewById(R.id.accept_privatcy_checkbox).performClick();
        assertEquals(text(R.string.error_accept_privacy), password(a, "secret1"));
        a.findViewById(R.id.accept_privatcy_checkbox).performClick();
        assertNull(password(a, "secret1"));
        assertTrue(a.isFinishing());
        // With purchases shown, the password goes through validate-passcode, not sign-in.
        assertEquals(2, mServer.requests("validateAccountPasscode").size());
        assertEquals(0, mServer.requests("signIn").size());
        assertTrue(TestSupport.startNext(a) instanceof FamilyOverviewActivity);
    }

    @Test
    public void inactiveLicenceOffersPurchaseAndLeavingItKeepsTheUserOut() throws Exception {
        Activity a = signIn("inactive@ixrania.test", "secret10", text(R.string.inactive_purchase_text));
        // peek leaves the intent queued, so startNext can still build the purchase screen from it.
        Intent purchase = shadowOf(a).peekNextStartedActivity();
        Activity screen = TestSupport.startNext(a);
        assertTrue(screen instanceof PurchaseScreen);
        screen.onBackPressed();
        // Hands the purchase screen's back-press result to the sign-in screen, as the system
        // would.
        shadowOf(a).receiveResult(purchase, shadowOf(screen).getResultCode(), null);
        TestSupport.advance(100);
        assertFalse(IxraniaAccountManager.getInstance().isSignedIn());
        assertFalse(a.isFinishing());
        // Leaving the purchase without buying keeps the user signed out on the sign-in screen,
        // with no further screen started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void licenceBranchesOfValidatePasscode() throws Exception {
        // Each signIn opens a new sign-in screen; the expected message identifies which licence
        // branch ran.
        signIn("nomobile@ixrania.test", "secret21", text(R.string.ErrorCodes_ACCOUNT_DOES_NOT_SUPPORT_MOBILE));
        // A status the code does not name is treated like an inactive licence.
        signIn("expired@ixrania.test", "secret30", text(R.string.inactive_purchase_text));
        // While a purchase upload is pending no purchase is offered, only the status message.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("purchaseUpdatePending", "1").commit();
        signIn("inactive@ixrania.test", "secret10", text(R.string.ErrorCodes_INACTIVE_ACCOUNT));
        assertFalse(IxraniaAccountManager.getInstance().isSignedIn());
        // Failed sign-ins never store the privacy flag, so the default "0" comes back.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(mApp).getString(Keys.PRIVACY_SHOWN, "0"));
    }

    @Test
    public void privacyFlagStoredAfterSignInSkipsTheBoxNextTime() throws Exception {
        Activity a = openSignInGranted();
        assertNull(next(a, PARENT));
        // This click turns stay-signed-in off, which is why the next start below asks again.
        a.findViewById(R.id.stay_signed_in).performClick();
        a.findViewById(R.id.accept_privatcy_checkbox).performClick();
        assertNull(password(a, "secret1"));
        // Only a successful sign-in with the box ticked stores "1".
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(mApp).getString(Keys.PRIVACY_SHOWN, "0"));
        // Not staying signed in: the next start asks again, with the account filled in.
        Activity again = openSignIn();
        // The next screen comes up with the previous account already filled in.
        assertEquals(PARENT, ((TextView) again.findViewById(R.id.sign_in_username_EditText)).getText().toString());
        assertNull(next(again, PARENT));
        // With the flag stored, the box stays hidden and the password alone signs in.
        assertFalse(shown(again, R.id.accept_privatcy_checkbox));
        assertNull(password(again, "secret1"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void accountFormats() throws Exception {
        Activity a = openSignInGranted();
        // Whitespace-only input counts as empty.
        assertEquals(text(R.string.error_empty_textfield), next(a, "   "));
        for (String bad : new String[] {"a@b", "a b@c.test", "a@b.museum"}) {
            // The bad string is the assertion message, so a failure names the input. Each is
            // refused locally with the format error.
            assertEquals(bad, text(R.string.error_email_format_invalid), next(a, bad));
        }
        // This address passes the format check and reaches the server, which knows no such
        // account.
        assertEquals("This account does not exist.", next(a, "first.last-1@mail.example.co"));
    }

    @Test
    public void forgotPasswordMailsTheAccountAndSendsAgain() throws Exception {
        Activity a = openSignInGranted();
        assertNull(next(a, PARENT));
        // The forgot-password entry is an action view in the options menu, checked as visible
        // after the account step.
        View forgot = shadowOf(a).getOptionsMenu().findItem(R.id.menu_sign_custom_text).getActionView();
        assertTrue(forgot.findViewById(R.id.menu_item_custom_FontedTextView).isShown());
        forgot.performClick();
        TestSupport.waitUntil(() -> TestSupport.dialogMessage() != null);
        assertEquals(text(R.string.send_forgot_password_msg, PARENT), TestSupport.dialogMessage());
        // The first mail has already gone by the time the dialog shows.
        assertEquals(1, mServer.mailsTo(PARENT).size());
        TestSupport.clickDialog(R.id.error_dialog_cancel);
        // Cancel in this dialog sends the mail again, so a second mail arrives.
        TestSupport.waitUntil(() -> mServer.mailsTo(PARENT).size() == 2);
    }

    @Test
    public void createAccountConfirmsTheAddressAndOpensSignUp() throws Exception {
        Activity a = openSignInGranted();
        a.findViewById(R.id.create_account_link).performClick();
        // The create-account link switches the screen to its registration title.
        assertTrue(shown(a, R.id.signUpForRegisteredTitle));
        assertNull(next(a, NEW));
        // An unknown address brings up a confirmation field instead of the password step.
        assertTrue(shown(a, R.id.sign_in_confirm_username_EditText));
        type(a, R.id.sign_in_confirm_username_EditText, "other@ixrania.test");
        // A confirmation that differs from the address is refused with email_do_not_match before
        // sign-up opens.
        assertEquals(text(R.string.email_do_not_match), next(a, NEW));
        type(a, R.id.sign_in_confirm_username_EditText, NEW);
        assertNull(next(a, NEW));
        Activity signUp = TestSupport.startNext(a);
        assertTrue(signUp instanceof SignUpActivity);
        // Sign-up opens with the confirmed address filled in.
        assertEquals(NEW, ((TextView) signUp.findViewById(R.id.sign_up_username_EditText)).getText().toString());

        Activity known = openSignInGranted();
        known.findViewById(R.id.create_account_link).performClick();
        // Creating with an existing account is refused with account_already_exists.
        assertEquals(text(R.string.account_already_exists), next(known, PARENT));
        // Its button goes on as sign-in: the password step.
        settle(known);
        // After that refusal the screen has moved on to the password step without another press.
        assertTrue(shown(known, R.id.sign_in_password_EditText));
    }

    @Test
    public void confirmedAddressGoesToSignUpWithoutAskingAgainButAChangedOneIsAsked() throws Exception {
        Activity a = openSignInGranted();
        a.findViewById(R.id.create_account_link).performClick();
        assertNull(next(a, NEW));
        type(a, R.id.sign_in_confirm_username_EditText, NEW);
        assertNull(next(a, NEW));
        // Only one validateAccount request for two passes: the already-confirmed address is not
        // checked again.
        assertEquals(1, mServer.requests("validateAccount").size());
        type(a, R.id.sign_in_confirm_username_EditText, PARENT);
        // A changed, known address is checked again and refused.
        assertEquals(text(R.string.account_already_exists), next(a, PARENT));
    }

    /** Answers the last permission request as the system would; returns the permission asked. */
    private String answer(Activity a, boolean grant) {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // A permission request goes out as an activity-for-result intent whose names extra lists
        // the permissions. Only the first is read because each request here asks for one.
        String permission = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0];
        if (grant) {
            // Granting in the application first makes later permission checks agree with the
            // result delivered below.
            shadowOf(mApp).grantPermissions(permission);
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // Lets the screen handle the result and post its next request or dialog.
        TestSupport.advance(10);
        return permission;
    }

    @Test
    public void permissionsExplainedAskedInTurnThenSettings() throws Exception {
        Activity a = openSignIn();
        // Without the permissions, the screen opens with the explanation dialog, and its OK starts
        // the requests.
        assertEquals(text(R.string.permissions_explanation), TestSupport.dialogMessage());
        TestSupport.clickDialog(R.id.error_dialog_ok);
        // Phone state is asked first and storage second, one at a time.
        assertEquals(READ_PHONE_STATE, answer(a, true));
        assertEquals(WRITE_EXTERNAL_STORAGE, answer(a, false));
        assertEquals(text(R.string.discard_permission_explanation), TestSupport.dialogMessage());
        TestSupport.clickDialog(R.id.error_dialog_ok);
        // The discard dialog's OK opens the app's page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPhoneStateIsAskedAgainUntilTheTenthAnswer() throws Exception {
        Activity a = openSignIn();
        TestSupport.clickDialog(R.id.error_dialog_ok);
        // Nine denials in a row each lead straight to another request, with no dialog.
        for (int i = 0; i < 9; i++) {
            assertEquals(READ_PHONE_STATE, answer(a, false));
            assertNull(TestSupport.dialogMessage());
        }
        // The tenth denial brings up the discard explanation instead of asking again.
        answer(a, false);
        assertEquals(text(R.string.discard_permission_explanation), TestSupport.dialogMessage());
    }
}
