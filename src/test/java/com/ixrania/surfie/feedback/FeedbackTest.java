/*
 * Checks FeedbackActivity's two steps, a star rating confirmed with btn_ok and then the text and
 * e-mail step ending in btn_send_feedback, along with what comes out of them. The first test
 * starts from a signed-in overview, launches feedback from the drawer and hands its result back by
 * hand. It then waits for the overview to post setReviewData and checks the fields the server
 * received. The other two tests build FeedbackActivity directly. One recreates it between the
 * steps and still expects a result. The other checks the validation toasts, the 500-character
 * counter and the result extras.
 */
package com.ixrania.surfie.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FeedbackActivity;
import com.ixrania.surfie.child.ChildScreenTest;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.Map;

import standin.server.BackendStandIn;

/**
 * Feedback from the overview's drawer: the rating step, the text and e-mail step, the review sent
 * to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private BackendStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void click(Activity activity, int id) {
        // performClick runs only the click listener. Idling the main looper then runs any posted
        // work, such as toasts and view updates, so the next assertion sees it.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawable(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, so
        // tests can compare it with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerFeedbackReachesTheServer() throws Exception {
        Activity overview = ChildScreenTest.signIn();
        click(overview, R.id.drawer_family_overview_feedback);
        // Peeking leaves the intent queued so that startNext can still launch it. started.intent
        // is reused later as the request intent for receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(overview).peekNextStartedActivityForResult();
        Activity feedback = TestSupport.startNext(overview);
        click(feedback, R.id.rating_4);
        click(feedback, R.id.btn_ok);
        ((EditText) feedback.findViewById(R.id.input)).setText("Works well");
        EditText email = feedback.findViewById(R.id.user_email);
        // The field is prefilled with the signed-in account in lower case. The test clicks
        // btn_edit_email before typing a new one.
        assertEquals("parent@ixrania.test", email.getText().toString());
        click(feedback, R.id.btn_edit_email);
        email.setText("dad@ixrania.test");
        click(feedback, R.id.btn_send_feedback);

        assertTrue(feedback.isFinishing());
        // Robolectric does not deliver activity results on its own, so the feedback screen's
        // result code and intent are passed to the overview here. The overview then posts the
        // review asynchronously, which is why the test waits.
        shadowOf(overview).receiveResult(started.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        TestSupport.waitUntil(() -> !mServer.requests("setReviewData").isEmpty());
        Map<String, String> review = mServer.requests("setReviewData").get(0);
        assertEquals("1001", review.get("accountId"));
        assertEquals("4", review.get("stars"));
        // reviewText reaches the server Base64-encoded. The MIME decoder also accepts an encoding
        // split across lines.
        assertEquals("Works well", new String(Base64.getMimeDecoder().decode(review.get("reviewText"))));
        assertEquals("dad@ixrania.test", review.get("email"));
    }

    @Test
    public void bothStepsStillCallBackAfterTheScreenIsRecreated() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // Recreating the screen before the rating and again after btn_ok checks that the chosen 3
        // stars survive both rebuilds and that send still sets a result on the newest instance.
        controller.recreate();
        click(controller.get(), R.id.rating_3);
        click(controller.get(), R.id.btn_ok);
        controller.recreate();
        Activity feedback = controller.get();
        ((EditText) feedback.findViewById(R.id.input)).setText("Still here");
        click(feedback, R.id.btn_send_feedback);
        assertEquals(3, shadowOf(feedback).getResultIntent().getIntExtra("resultStars", 0));
    }

    @Test
    public void ratingStatesTheFiveHundredCharacterRuleAndTheReviewExtras() {
        // The stored "user" preference is what the e-mail field starts with; resultEmail below
        // must equal it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("user", "mum@ixrania.test").commit();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Pressing btn_ok with no star chosen only shows the no_selection toast, and the rating
        // step stays open.
        click(feedback, R.id.btn_ok);
        assertEquals(mApp.getString(R.string.no_selection_body_error), ShadowToast.getTextOfLatestToast());

        click(feedback, R.id.rating_1);
        // Choosing 1 and then 5 checks that a selection replaces the previous one: rating_1 goes
        // back to its unselected drawable.
        click(feedback, R.id.rating_5);
        assertEquals(R.drawable.rating_1_unselected, drawable(feedback, R.id.rating_1));
        assertEquals(R.drawable.rating_5_selected, drawable(feedback, R.id.rating_5));
        assertEquals(R.drawable.rating_5_girl, drawable(feedback, R.id.selected_rating));
        TextView choice = feedback.findViewById(R.id.choose_option);
        assertEquals(mApp.getString(R.string.five_star_text), choice.getText().toString());
        assertEquals(mApp.getColor(R.color.feedbackGreen), choice.getCurrentTextColor());

        click(feedback, R.id.btn_ok);
        click(feedback, R.id.btn_send_feedback);
        assertEquals(mApp.getString(R.string.no_input_body_error), ShadowToast.getTextOfLatestToast());
        EditText input = feedback.findViewById(R.id.input);
        TextView counter = feedback.findViewById(R.id.counter);
        // The char array starts as 500 '\0' characters, and replace turns them into exactly 500
        // 'a'. Adding one more makes 501, which shows "501 / 500" in red, and send leaves the
        // screen open.
        String text = new String(new char[500]).replace('\0', 'a');
        input.setText(text + "a");
        assertEquals("501 / 500", counter.getText().toString());
        assertEquals(mApp.getColor(R.color.red_guardsman), counter.getCurrentTextColor());
        click(feedback, R.id.btn_send_feedback);
        assertFalse(feedback.isFinishing());
        // Dropping back to exactly 500 restores the normal counter color and lets send finish, so
        // the limit includes 500 itself.
        input.setText(text);
        assertEquals(mApp.getColor(R.color.black_75_alpha), counter.getCurrentTextColor());
        click(feedback, R.id.btn_send_feedback);

        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        Intent result = shadowOf(feedback).getResultIntent();
        assertEquals(text, result.getStringExtra("resultReviewText"));
        assertEquals("mum@ixrania.test", result.getStringExtra("resultEmail"));
        assertEquals(5, result.getIntExtra("resultStars", 0));
        // Each getIntExtra default is 0, so a missing extra would fail these checks. A new review
        // is expected to come back with id -1 and state 1.
        assertEquals(-1, result.getIntExtra("resultReviewId", 0));
        assertEquals(1, result.getIntExtra("resultReviewState", 0));
    }
}
