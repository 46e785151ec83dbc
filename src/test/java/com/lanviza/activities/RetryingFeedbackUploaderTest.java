/*
 * Checks under Robolectric that a feedback upload which fails against a stopped local backend is
 * rescheduled about a minute later and retried until the backend accepts it. Instead of waiting
 * out the delay, the test cancels the uploader's timer, reads each scheduled retry task by
 * reflection and runs it by hand.
 */
package com.lanviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ixrania.surfie.TestSupport;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.TimerTask;

import standin.server.BackendStandIn;

/**
 * The feedback module's upload: a failed one is sent again a minute later until the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RetryingFeedbackUploaderTest {
    private BackendStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Stops the uploader's timer and hands over the task it had scheduled. */
    private static TimerTask takeScheduled(RetryingFeedbackUploader uploader) {
        uploader.timer.cancel();
        try {
            Field task = RetryingFeedbackUploader.class.getDeclaredField("resendTask");
            task.setAccessible(true);
            return (TimerTask) task.get(uploader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedUploadIsResentAMinuteLaterUntilTheServerTakesIt() throws Exception {
        mServer.stop();
        ProvideFeedbackActivity activity = Robolectric.buildActivity(ProvideFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.provide_feedback_text)).setText("Please add a night mode");
        activity.findViewById(R.id.provide_feedback_send).performClick();
        TextView status = activity.findViewById(R.id.provide_feedback_status);
        TestSupport.waitUntil(() -> status.getText().toString().equals(activity.getString(R.string.feedback_will_retry)));
        TimerTask first = takeScheduled(activity.mUploader);
        long delay = first.scheduledExecutionTime() - System.currentTimeMillis();
        // The lower bound leaves ten seconds of slack for the time spent between scheduling the
        // task and reading it here.
        assertTrue(delay > 50000 && delay <= 60000);

        // Still down: that try fails too and schedules the next one.
        first.run();
        // When resendTask holds a task other than first, the failed retry has scheduled another.
        TestSupport.waitUntil(() -> takeScheduled(activity.mUploader) != first);
        TimerTask second = takeScheduled(activity.mUploader);
        // Only the second retry finds a server running; tearDown then stops this new instance, and
        // its request log is the one checked below.
        mServer = TestSupport.startServer();
        second.run();
        TestSupport.waitUntil(() -> status.getText().toString().equals(activity.getString(R.string.feedback_sent)));
        // The backend stores the raw uploadFeedback body under "text", so this checks that the
        // typed feedback arrived unchanged.
        assertEquals("Please add a night mode", mServer.requests("uploadFeedback").get(0).get("text"));
    }
}
