/*
 * Runs the last walk-through page, where the user either continues with a saved account or is sent
 * to the sign-in or sign-up screen by the application's flow manager. The get-started button reads
 * the user name stored in default shared preferences. With none, it shrinks the button and then
 * opens sign-in. Otherwise it may identify the user to Segment, then sends a sign-in request
 * through the shared Communicator. On success the request records the session and finishes the
 * activity; on failure it opens SignInActivity for a relogin. onResume grows the button back each
 * time the page returns.
 */
package com.ixrania.surfie.fragments.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.flow.BrandFlowData;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.util.TimeZone;

public class Welcome4Fragment extends Fragment {

    private Button mGetStartedButton;

    private RelativeLayout mActionButtonsLayout;
    private TextView mSignUp, mSignUpLower, mLogIn, mLogInLower;
    private RelativeLayout mRLayout1;
    private ProgressBar mProgressBar;

    private SharedPreferences mPreferences;
    /**
     * Milliseconds for the button shrink and the action-layout pop-in; onResume uses its own 600
     * ms instead.
     */
    private final int ANIM_DURATION = 300;

    /**
     * Assigned only inside signIn, so it stays null until the first sign-in attempt.
     */
    protected Communicator mCommunicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.walk_through_screen4, container, false);

        mActionButtonsLayout = view.findViewById(R.id.welcome_action_buttons_layout);
        mGetStartedButton = view.findViewById(R.id.welcom_get_started_button);
        mSignUp = view.findViewById(R.id.welcom_sign_up);
        mSignUpLower = view.findViewById(R.id.welcom_sign_up_lower);
        mLogIn = view.findViewById(R.id.welcom_log_in);
        mLogInLower = view.findViewById(R.id.welcom_log_in_lower);
        mRLayout1 = view.findViewById(R.id.relative_layout1);
        mProgressBar = view.findViewById(R.id.walk_thru_progressbar);


        // getStarted reads the "user" key from these preferences, so onCreateView must run before
        // any click reaches it.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        String brandProductId = getResources().getString(R.string.brand_product_id);
        // The check ignores case; only for the one matching product id is the main text drawn in
        // white.
        if(brandProductId.equalsIgnoreCase("97")) {
            TextView tV = view.findViewById(R.id.textView1);
            tV.setTextColor(getResources().getColor(R.color.white));
        }

        mGetStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStarted();
            }
        });

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        mLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });


        setLayers(view);
        String languageId = getString(R.string.language_id);
        // For language ids "13" and "1" the main text is right-aligned; every other id keeps the
        // layout's gravity.
        if(languageId.equals("13") || languageId.equals("1"))
        {
            TextView tV = view.findViewById(R.id.textView1);
            tV.setGravity(Gravity.RIGHT);
        }
        return view;
    }


    private void setLayers(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // A missing flag counts as low memory (default true), so the d1–d3 layer drawables load
        // only on an explicit false.
        boolean isLowMem = bundle.getBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", true);
        if(!isLowMem) {
            view.findViewWithTag("bottom").setBackgroundResource(R.drawable.d3);
            view.findViewWithTag("middle").setBackgroundResource(R.drawable.d2);
            view.findViewWithTag("top").setBackgroundResource(R.drawable.d1);
        }
    }


    private void getStarted() {

        // A missing key yields the "" default, which takes the shrink-then-sign-in branch.
        String userName = mPreferences.getString("user", "");
        if (userName == null || userName.isEmpty()) {
            // logIn runs from onAnimationEnd, so the sign-in screen opens only after the button
            // has vanished; onResume restores the button later.
            mGetStartedButton.animate()
                    .alpha(0.0f)
                    .scaleY(0.0f)
                    .scaleX(0.0f)
                    .setDuration(ANIM_DURATION)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            logIn();
                        }
                    })
                    .start();
        }

        else {
            Context c = getActivity().getApplicationContext();
            boolean enableSegment = c.getResources().getBoolean(R.bool.enable_segment);

            if (enableSegment) {
                // The Segment user id joins the account id and product id with an underscore, e.g.
                // account id 42 and product "7" give "42_7".
                String userId = IxraniaAccountManager.getInstance().getAccountId() + "_"
                        + ((IxraNiaApplication) getActivity().getApplication()).getProductId();
                // Identification needs both enable_segment and use_analytics to be true; if either
                // is false it is skipped, and sign-in still happens.
                boolean analyticsOn = getResources().getBoolean(R.bool.use_analytics);
                if (analyticsOn) {

                    Analytics.with(getActivity().getApplicationContext()).identify(userId, new Traits().putName(userName), null);
                }
            }

            // A fixed literal is sent as the password; after a good response the same literal is
            // what setUserNameAndPassword stores.
            signIn(userName, "__NoNeedPassword__");
        }
    }

    /**
     * When skip_hide_sign_up is "1", hides both sign-up views, widens relative_layout1 to full
     * width with no left margin, and centers both log-in views. It then pops the action buttons
     * layout in from zero alpha and scale.
     */
    private void showActionButtonsLayout() {
        // Settings for skip & hide sign up
        String skipHideSignUp = getString(R.string.skip_hide_sign_up);
        if(skipHideSignUp.equals("1")) {
            // Set visibilities
            mSignUp.setVisibility(View.GONE);
            mSignUpLower.setVisibility(View.GONE);

            // These casts require relative_layout1 and the log-in views to sit inside
            // RelativeLayout parents; any other parent type throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRLayout1.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            mRLayout1.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams)mLogIn.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLogIn.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams)mLogInLower.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLogInLower.setLayoutParams(params);
        }
        mActionButtonsLayout.animate()
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Zeroing alpha and scale before making the view visible keeps it from
                        // showing at full size before the animation starts.
                        mActionButtonsLayout.setAlpha(0.0f);
                        mActionButtonsLayout.setScaleX(0.0f);
                        mActionButtonsLayout.setScaleY(0.0f);
                        mActionButtonsLayout.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Undoes the shrink from getStarted, so the button is back at full alpha and scale when
        // the user returns from the sign-in screen.
        mGetStartedButton.animate()
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(600)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                })
                .start();

    }
    /**
     * Both navigation helpers cast the application to IxraNiaApplication and call getActivity()
     * directly, so they need the fragment to be attached.
     */
    private void logIn() {

        ((IxraNiaApplication)getActivity().getApplication()).getAppFlowManager().welcomeSignIn(
                getActivity());
    }


    private void signUp() {

        ((IxraNiaApplication)getActivity().getApplication()).getAppFlowManager().welcomeSignUp(
                getActivity());
    }


    /**
     * Sends the sign-in with the given user and pw. Product, platform and device ids come from the
     * application, and the device's default time-zone id is added.
     */
    private void signIn(final String user, final String pw) {

        String tzId = TimeZone.getDefault().getID();

        mCommunicator = Communicator.getInstance(getActivity().getApplicationContext());

        // The bar stays visible until one of three callbacks hides it: good response, bad response
        // or Volley error.
        mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<SignInResponse> signInListener = new ResponseListener<SignInResponse>(){

            @Override
            public void onGoodResponse(SignInResponse response) {

                mProgressBar.setVisibility(View.GONE);
                // The user left this screen before the answer came.
                if (getActivity() == null) {
                    return;
                }

                // The account manager is filled in before signInGood, so the next screen sees a
                // signed-in session. Finishing the activity then closes the walk-through.
                IAccountManager manager = IxraniaAccountManager.getInstance();
                manager.setIsSignedIn(true);
                manager.setSignInData(response.getData());
                manager.setAccount(user);

                manager.setUserNameAndPassword(user, pw);

                ((IxraNiaApplication)getActivity().getApplication()).getAppFlowManager().signInGood(getActivity());

                getActivity().finish();
            }

            @Override
            public void onBadResponse(StatusResponseEntity response) {
                mProgressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }

                // On a rejected sign-in, opens the sign-in screen as a relogin. The account is
                // prefilled and the server's message is shown as the error text.
                BrandFlowData brandFlowData = new BrandFlowData(getActivity());

                new SignInActivity.Starter(getActivity())
                    .accountStringType(brandFlowData.accountStringType())
                    .isRelogin(true)
                    .account(user)
                    .errorString(response.getString(getActivity()))
                    .start();

            }
        };

        IxraNiaApplication app = (IxraNiaApplication)getActivity().getApplication();

        String productId = app.getProductId();
        int platformId = app.getPlatformId();
        String deviceId = app.getDeviceId_2();

        SignInRequest<SignInResponse> request = new SignInRequest
                .Builder<SignInResponse>(SignInResponse.class, signInListener, new ErrorDialogVolleyErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        }, getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV)
                .productId(productId)
                .platformId(platformId)
                .account(user)
                .password(pw)
                .deviceId(deviceId)
                .tzId(tzId)
                .build();

        // The request is tagged with this fragment's tag before it is queued.
        request.setTag(getTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

}
