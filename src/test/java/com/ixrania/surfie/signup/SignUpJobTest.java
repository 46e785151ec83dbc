/*
 * Sign-up tests reach SignUpActivity in three ways. The first is through sign-in with a new
 * address and its confirmation. The second is through sign-in with an address the server treats as
 * not valid. The third builds the intent directly with the sign-in and secret question flags. Each
 * path passes through setPassword, then waits in overview for the screen to finish and open the
 * overview. Each test then checks the fields of the request the server recorded.
 */
package com.ixrania.surfie.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.activities.SignUpActivity;
import com.ixrania.surfie.activities.SignUpActivity.Keys;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * A new address signs up; an account the server finds not valid sets its settings (sign-in
 * flow), with the secret question where that flow is on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest extends ServerTestBase {

    /**
     * Both fields get the same value so the match check passes, then Next submits the step.
     */
    private static void setPassword(Activity signUp) {
        type(signUp, R.id.sign_up_password_EditText, "pw123");
        type(signUp, R.id.sign_up_confirm_password_EditText, "pw123");
        click(signUp, R.id.sign_up_step_next_Button);
    }

    /** Waits for the screen to close and opens the overview it started. */
    private static void overview(Activity signUp) throws Exception {
        // The screen finishes only after the server answers, so the wait comes before taking the
        // started activity.
        TestSupport.waitUntil(() -> signUp.isFinishing());
        assertEquals(FamilyOverviewActivity.class, TestSupport.startNext(signUp).getClass());
    }

    @Test
    public void newAddressSignsUpAndOpensOverview() throws Exception {
        SignInActivity signIn = signInScreen();
        // The create-account link switches sign-in to a mode where the first click shows a confirm
        // field, which the test waits for.
        click(signIn, R.id.create_account_link);
        type(signIn, R.id.sign_in_username_EditText, "new@ixrania.test");
        click(signIn, R.id.sign_in_sign_inTextView);
        TestSupport.waitUntil(() -> signIn.findViewById(R.id.sign_in_confirm_username_EditText).isShown());
        type(signIn, R.id.sign_in_confirm_username_EditText, "new@ixrania.test");
        click(signIn, R.id.sign_in_sign_inTextView);
        Activity signUp = TestSupport.startNext(signIn);
        setPassword(signUp);
        overview(signUp);
        // Sign-in closes too once sign-up completes.
        assertTrue(signIn.isFinishing());
        Map<String, String> sent = mServer.requests("signUp").get(0);
        assertEquals("new@ixrania.test pw123", sent.get("account") + " " + sent.get("password"));
        // The children list is requested only after the token arrives. Its accountId must equal
        // the id the account manager holds.
        TestSupport.awaitToken();
        TestSupport.waitUntil(() -> !mServer.requests("getChildrenList").isEmpty());
        assertEquals(IxraniaAccountManager.getInstance().getAccountId(),
                mServer.requests("getChildrenList").get(0).get("accountId"));
    }

    @Test
    public void invalidAccountSetsItsSettingsInSignInFlow() throws Exception {
        SignInActivity signIn = signInScreen();
        type(signIn, R.id.sign_in_username_EditText, "unset@ixrania.test");
        click(signIn, R.id.sign_in_sign_inTextView);
        // No confirmation step here; sign-in starts the next screen on its own after the server
        // answers for this address.
        TestSupport.waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Activity signUp = TestSupport.startNext(signIn);
        setPassword(signUp);
        overview(signUp);
        Map<String, String> sent = mServer.requests("setAccountSettings").get(0);
        // The existing account id 1006 is updated through setAccountSettings, and no signUp
        // request is made.
        assertEquals("1006 pw123", sent.get("accountId") + " " + sent.get("password"));
        assertTrue(mServer.requests("signUp").isEmpty());
    }

    @Test
    public void secretQuestionStepSendsChosenQuestionAndAnswer() throws Exception {
        // The extras go straight into the intent, skipping sign-in; 1006 is the same id the server
        // returns for this address.
        Intent start = new Intent(mApp, SignUpActivity.class).putExtra(Keys.SIGN_IN_FLOW, true)
                .putExtra(Keys.SECRET_QUESTION_FLOW, true)
                .putExtra(Keys.ACCOUNT_NAME, "unset@ixrania.test")
                .putExtra(Keys.ACCOUNT_ID, "1006");
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, start).setup().get();
        setPassword(signUp);
        // Runs tasks already posted to the main looper so the question step's views are ready.
        TestSupport.advance(0);
        ((Spinner) signUp.findViewById(R.id.sign_up_question_Spinner)).setSelection(2);
        type(signUp, R.id.sign_up_answer_EditText, "Rex");
        click(signUp, R.id.sign_up_step_next_Button);
        overview(signUp);
        Map<String, String> sent = mServer.requests("setAccountSettings").get(0);
        assertEquals("3 Rex pw123", sent.get("questionId") + " " + sent.get("answer") + " " + sent.get("password"));
    }
}
