package com.ixrania.surfie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.poccadotapps.ixrania.R;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.server.BackendStandIn;

/**
 * Shared by the tests: the server stand-in on the app's server_url port, and waiting for Volley.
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
}
