/*
 * Declares the app's screen transitions. Each method takes the activity the user is on, plus
 * whatever the next screen needs: an account, a child's profile data, a target ChildContentScreen
 * with extra data, or a profile id. Callers only report what happened and leave the choice of the
 * next screen to the implementation.
 */
package com.ixrania.surfie.interfaces;

import android.app.Activity;

import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Moves the user between screens; each step is named by what just happened.
 */
public interface IAppFlowMediator {
    void signUpValidated(Activity activity, String account);

    void signInInvalidAccount(Activity activity, String account, String accountId, String activationCode);

    void signInGood(Activity activity);

    void askForActivationCode(Activity activity, String account);

    void signInHome(Activity activity);

    void logOut(Activity activity);

    void addChild(Activity activity);

    void familyOverviewChildCardClickScreen(Activity activity, ChildDataResponseEntity childData,
            ChildContentScreen screen, String data);

    void familyOverviewChildCardClick(Activity activity, ChildDataResponseEntity childData);

    void startNotificationsActivity(Activity activity, String profileId, int[] position, int[] padding);

    void activateNewDevice(Activity activity, ChildDataResponseEntity childData);

    void reLogin(Activity activity);

    void welcomeSignIn(Activity activity);

    void welcomeSignUp(Activity activity);
}
