/*
 * Runs the app's launcher screen under Robolectric with native graphics: starts the local backend
 * on server_url's port, registers the billing bind, launches the activity that the package's
 * launch intent names and lets the main looper settle. It then renders the decor view to
 * target/start.png and prints the screen's class and visible texts. The backend is stopped in
 * finally, so a failed launch still frees its port.
 */
package com.ixrania.surfie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.server.BackendStandIn;

/**
 * The start: does the host's part (server stand-in, billing binding), launches the launcher
 * activity, prints the first screen's visible text and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn server = TestSupport.startServer();
        BillingSupport.register(app);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launch intent rather than a fixed name, so the run follows
            // whichever activity the manifest marks as launcher.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Runs the tasks posted during setup so the screen is drawn after them.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            // Sized from the decor after layout; a zero width or height would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printText(decor);
            System.out.println("Picture: target/start.png");
        } finally {
            server.stop();
        }
    }

    private static void printText(View view) {
        // isShown also checks ancestors, so a hidden view or one under a hidden parent is skipped
        // with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts that are at least partly on screen are printed, in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
