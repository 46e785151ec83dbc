/*
 * Implements the flow mediator by building an intent for each screen change. Sign-in goes through
 * SignInActivity.Starter, sign-up through one shared helper that sets four extras, and the
 * overview, child, location, notification and share screens are opened directly. The screens
 * started with startActivityForResult use the three public request codes, so the caller can tell
 * their results apart. The class holds no instance state, so each call stands alone and one
 * instance can serve every activity.
 */
package com.ixrania.surfie.flow;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.ixrania.surfie.activities.AddChildActivity;
import com.ixrania.surfie.activities.ChildActivity;
import com.ixrania.surfie.activities.ChildLocationActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.activities.SignUpActivity;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

/**
 * The app's screen flow. The overview refreshes when the add-child screen (769) or a child's
 * screen (770) returns; 111 is the install-link share of a new device.
 */
public class AppFlowManager implements IAppFlowMediator {
    public static final int ADD_CHILD_REQUEST_CODE = 769;
    public static final int CHILD_SCREEN_REQUEST_CODE = 770;
    public static final int ACTIVATE_NEW_DEVICE_REQUEST_CODE = 111;

    /**
     * Every sign-in start shares these settings, the brand's account string type and
     * validateAccount set to true, and each caller adds its own options before start().
     */
    private SignInActivity.Starter signInStarter(Activity activity) {
        return new SignInActivity.Starter(activity)
                .accountStringType(new BrandFlowData(activity).accountStringType())
                .validateAccount(true);
    }

    /**
     * All four extras are always put, nulls included, so the sign-up screen finds the same keys in
     * every case.
     */
    private void startSignUp(Activity activity, boolean signInFlow, String account, String accountId,
            String activationCode) {
        Intent intent = new Intent(activity, SignUpActivity.class);
        intent.putExtra(SignUpActivity.Keys.SIGN_IN_FLOW, signInFlow);
        intent.putExtra(SignUpActivity.Keys.ACCOUNT_NAME, account);
        intent.putExtra(SignUpActivity.Keys.ACCOUNT_ID, accountId);
        intent.putExtra(SignUpActivity.Keys.ACTIVATION_CODE, activationCode);
        activity.startActivity(intent);
    }

    @Override
    public void signUpValidated(Activity activity, String account) {
        // A fresh sign-up: signInFlow is false and there is no account id or activation code.
        startSignUp(activity, false, account, null, null);
    }

    @Override
    public void signInInvalidAccount(Activity activity, String account, String accountId, String activationCode) {
        // Passes on the account id and activation code the caller gives, with signInFlow set to
        // true.
        startSignUp(activity, true, account, accountId, activationCode);
    }

    @Override
    public void askForActivationCode(Activity activity, String account) {
        // Also sets signInFlow to true, but gives the sign-up screen only the account, with no id
        // or code.
        startSignUp(activity, true, account, null, null);
    }

    /**
     * Closes the sign-in and sign-up screens and opens the family overview.
     */
    @Override
    public void signInGood(Activity activity) {
        // setPackage limits the broadcast to this app's receivers. CLEAR_TOP then closes the
        // screens above an overview already in the task instead of stacking a second overview.
        activity.sendBroadcast(new Intent(Keys.ACTION_SIGNED_IN).setPackage(activity.getPackageName()));
        activity.startActivity(new Intent(activity, FamilyOverviewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void signInHome(Activity activity) {
        // finish takes the calling screen off the back stack.
        activity.startActivity(new Intent(activity, WalkThroughWelcomeActivity.class));
        activity.finish();
    }

    @Override
    public void logOut(Activity activity) {
        signInStarter(activity).clearTop(true).start();
    }

    @Override
    public void reLogin(Activity activity) {
        // Prefills the stored account, which is empty text when none is kept.
        signInStarter(activity).isRelogin(true).account(IxraniaAccountManager.getInstance().getAccount()).start();
    }

    @Override
    public void welcomeSignIn(Activity activity) {
        signInStarter(activity).start();
    }

    @Override
    public void welcomeSignUp(Activity activity) {
        // Sign-up also starts at the sign-in screen, with signUpFlow set to true.
        signInStarter(activity).signUpFlow(true).start();
    }

    @Override
    public void addChild(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AddChildActivity.class), ADD_CHILD_REQUEST_CODE);
    }

    @Override
    public void familyOverviewChildCardClick(Activity activity, ChildDataResponseEntity childData) {
        // A card tap opens the child's screen on the web tab, with empty data.
        familyOverviewChildCardClickScreen(activity, childData, ChildContentScreen.WEB, "");
    }

    /**
     * The location screen reveals its map from the middle of the screen; every other
     * screen is a tab of the child's screen (web when there is no tab of its own).
     */
    @Override
    public void familyOverviewChildCardClickScreen(Activity activity, ChildDataResponseEntity childData,
            ChildContentScreen screen, String data) {
        Intent intent;
        if (screen == ChildContentScreen.LOCATION) {
            // The screen's size, as the overview may not be laid out yet (a notification
            // handled in its onCreate).
            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            // For example, a 1080 by 1920 pixel display gives a centre of 540, 960, and integer
            // division drops the half pixel on odd sizes.
            intent = new Intent(activity, ChildLocationActivity.class)
                    .putExtra(Keys.MapIntent.X_CENTER, display.widthPixels / 2)
                    .putExtra(Keys.MapIntent.Y_CENTER, display.heightPixels / 2)
                    .putExtra(Keys.MapIntent.WIDTH, 0)
                    .putExtra(Keys.MapIntent.HEIGHT, 0);
        } else {
            // The tab travels as the constant's name, so renaming a ChildContentScreen constant
            // changes the value that is sent.
            intent = new Intent(activity, ChildActivity.class)
                    .putExtra(Keys.ChildContent.CONTENT_TAB, screen.name());
        }
        // Both branches get the child data and request code 770, so the location screen counts as
        // a child screen when it returns.
        intent.putExtra(Keys.CHILD_DATA, childData);
        activity.startActivityForResult(intent, CHILD_SCREEN_REQUEST_CODE);
    }

    @Override
    public void startNotificationsActivity(Activity activity, String profileId, int[] position, int[] padding) {
        // position must hold at least x and y, and padding at least four values in left, top,
        // right, bottom order; shorter arrays throw ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(activity, NotificationsActivity.class)
                .putExtra(Keys.NotificationIntent.profileId, profileId)
                .putExtra(Keys.NotificationIntent.X, position[0])
                .putExtra(Keys.NotificationIntent.Y, position[1])
                .putExtra(Keys.NotificationIntent.leftPadding, padding[0])
                .putExtra(Keys.NotificationIntent.topPadding, padding[1])
                .putExtra(Keys.NotificationIntent.rightPadding, padding[2])
                .putExtra(Keys.NotificationIntent.bottomPadding, padding[3]);
        activity.startActivity(intent);
    }

    /**
     * Shares the install link of the child's protection; the overview shows "almost done" when the
     * share returns.
     */
    @Override
    public void activateNewDevice(Activity activity, ChildDataResponseEntity childData) {
        // The shared text is the install-link string with the child's profile id filled in.
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.link_install_protection, childData.getProfileId()));
        // The chooser asks every time which app to share with, and its result comes back under
        // request code 111.
        activity.startActivityForResult(Intent.createChooser(share, activity.getString(R.string.activate_new_device_chooser_title)),
                ACTIVATE_NEW_DEVICE_REQUEST_CODE);
    }
}
