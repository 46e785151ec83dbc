package com.ixrania.surfie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.BackendStandIn;

/**
 * Shared by the tests: the server stand-in on the app's server_url port, waiting for Volley, the
 * screens a screen starts, and the message dialog.
 */
public class TestSupport {

    public static BackendStandIn startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return BackendStandIn.start(Uri.parse(url).getPort());
    }

    /**
     * Runs the main looper (where Volley delivers) until done is true; fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Moves the main looper's clock on, running what falls due (such as delayed posts).
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for the family overview's token, then lets its 5-second token poll run.
     */
    public static void awaitToken() throws InterruptedException {
        waitUntil(() -> !IxraniaAccountManager.getInstance().getToken().isEmpty());
        advance(5000);
    }

    /**
     * Creates, starts and resumes the screen that the given screen started last.
     */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * The message of the showing DialogCreator dialog, or null.
     */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Taps a button (R.id.error_dialog_ok or error_dialog_cancel) of the showing dialog.
     */
    public static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
