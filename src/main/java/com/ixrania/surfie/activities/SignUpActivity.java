/*
 * Runs a step-by-step sign-up or sign-in screen. It picks a starting step from resource flags and
 * a saved-purchase preference, shows one fragment per step, and takes each step's result back
 * through the password, secret-question and code-validation callbacks. The password, question and
 * answer it collects are held in fields until goodPassword or setQuestion sends either a sign-up
 * request or an account-settings request through Volley. Purchase details are stored in default
 * SharedPreferences under string keys such as "purchaseUpdatePending" and "purchaseUser";
 * uploadPurchaseData reads them back later. A broadcast of ACTION_SIGNED_IN closes the activity.
 */
package com.ixrania.surfie.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SetAccountSettingsRequest;
import com.ixrania.surfie.comm.requests.SignUpRequest;
import com.ixrania.surfie.comm.requests.UploadPurchaseDataRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.SetAccountSettingsResponse;
import com.ixrania.surfie.comm.responses.SignUpResponse;
import com.ixrania.surfie.comm.responses.ValidateSignCodeResponse;
import com.ixrania.surfie.enums.SignUpSteps;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.SignUpBaseFragment;
import com.ixrania.surfie.fragments.SignUpStep1SetPasswordFragment;
import com.ixrania.surfie.fragments.SignUpStep2SecretQuestionFragment;
import com.ixrania.surfie.fragments.SignUpStep3CodeFragment;
import com.ixrania.surfie.fragments.SignupStepInappPurchaseFragment;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.interfaces.IPasswordSetter;
import com.ixrania.surfie.interfaces.ISecretQuestionSetter;
import com.ixrania.surfie.purchase.PurchaseInentService;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.NPayPurchaseObj;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedEditText;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ixrania.surfie.utils.Keys.ACTION_SIGNED_IN;

public class SignUpActivity extends BaseActivity implements IPasswordSetter, ISecretQuestionSetter,
        IOnGoodResponseListener<ValidateSignCodeResponse> {
    /**
     * Step now on screen; onBackPressed uses it to pick the previous step, and goToStep updates it
     * only when it actually shows a fragment.
     */
    private SignUpSteps mCurrentSignUpStep;
    /**
     * Question id sent in the sign-up and account-settings requests; it stays 0 until setQuestion
     * runs.
     */
    private int mQuestionId;
    private String mCustomQuestion;
    private String mAnswer;
    /**
     * When true, goodPassword and setQuestion send an account-settings request instead of a
     * sign-up request, and the in-app purchase step is not used as the first step.
     */
    private boolean mSignInFlow;
    /**
     * When true, the password step leads on to the secret-question step instead of sending a
     * request right away.
     */
    private boolean mSecretQuestionFlow;
    /**
     * Handed back to the secret-question fragment so it can show the earlier choice when that step
     * is shown again.
     */
    private int mRestoredQuestionId;
    private String mAccount;
    private String mAccountId;
    private String mPassword;
    private String mActivationCode;
    /**
     * -1 means the layout's original top padding has not been captured yet; goToStep captures it
     * on the purchase step and puts it back on the other steps.
     */
    private int mPaddingTop = -1;
    private RelativeLayout mLayout;
    /**
     * Set only when the purchase fragment is shown; onActivityResult casts it back to that
     * fragment type.
     */
    private Fragment mSignUpFrag;
    private NPayPurchaseObj mNPayObj = null;

    private SharedPreferences mPreferences;
    TelephonyManager mTm;

    private FontedEditText mSignInTextView;
    private ProgressBar mProgBar;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAccount and mAccountId are reassigned from the intent extras further down, possibly to
        // null, so of these three restored values only mPassword keeps its saved value.
        if (savedInstanceState != null) {
            mAccount = savedInstanceState.getString(Keys.ACCOUNT);
            mPassword = savedInstanceState.getString(Keys.PASSWORD);
            mAccountId = savedInstanceState.getString(Keys.ACCOUNT_ID);
        }
        setContentView(R.layout.sign_up_activity);
        // The launching intent must carry extras; the args.get calls below use this bundle without
        // a null check.
        Bundle args = getIntent().getExtras();

        mSignInTextView = findViewById(R.id.sign_up_username_EditText);
        // The username field only displays the account name and cannot be edited.
        mSignInTextView.setEnabled(false);
        mProgBar =  findViewById(R.id.sign_up_wait);

        // With the nPay SDK flag off, nothing needs the waiting spinner.
        if(getResources().getInteger(R.integer.use_nPay_sdk)==0){
            mProgBar.setVisibility(View.GONE);
        }

        mSignInFlow = args.getBoolean(Keys.SIGN_IN_FLOW, false);
        mSecretQuestionFlow = args.getBoolean(Keys.SECRET_QUESTION_FLOW, false);
        mAccount = args.getString(Keys.ACCOUNT_NAME, null);
        mAccountId = args.getString(Keys.ACCOUNT_ID, null);
        mActivationCode = args.getString(Keys.ACTIVATION_CODE, null);
        if (mAccount != null) {
            mSignInTextView.setText(mAccount);
        }

        // The purchase step comes first only for a new sign-up with the purchase flag on; the
        // sign-in flow always starts at the password step.
        if(getResources().getInteger(R.integer.show_sign_up_inapp_purchase)==1 && !mSignInFlow) {
            mCurrentSignUpStep = SignUpSteps.STEP_INAPP_PURCHASE;
        }else {
            mCurrentSignUpStep = SignUpSteps.STEP_1_SET_PASSWORD;
        }

        mPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // If an earlier purchase is still waiting to be uploaded, the current account is recorded
        // as its owner.
        if(getResources().getInteger(R.integer.show_sign_up_inapp_purchase)==1 && checkSavedPurchaseData()==1) {
            mPreferences.edit().putString("purchaseUser", mAccount).commit();
        }

        mLayout = findViewById(R.id.sign_up_padding_top);


        // With nPay on and no pending purchase, the purchase process starts and no step fragment
        // is shown yet; setNpayPurchaseData shows it later. In every other case the username field
        // is hidden and the first step is shown at once.
        if(getResources().getInteger(R.integer.use_nPay_sdk)==1 && checkSavedPurchaseData()==0) {//npay sdk

            startNpayPurchaseProcessNew();

        }else {

            mSignInTextView.setVisibility(View.GONE);
            goToStep(mCurrentSignUpStep);
        }
        registerSignedInAction();
        // Only built here; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * The receiver is created only once and reused. It is registered from onCreate and
     * unregistered in onDestroy, so it stays registered for the activity's whole life.
     */
    private void registerSignedInAction(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SIGNED_IN);

        if(mBroadcastReceiver == null){
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
        }

        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads these three values back when the activity is recreated.
        outState.putString(Keys.ACCOUNT, mAccount);
        outState.putString(Keys.PASSWORD, mPassword);
        outState.putString(Keys.ACCOUNT_ID, mAccountId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // The action-bar home button acts like back, so it follows the same step rules as
            // onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess() {    // npay purchase success
        mProgBar.setVisibility(View.GONE);
        mSignInTextView.setVisibility(View.GONE);
        setNpayPurchaseData();
    }

    /**
     * Builds the fragment for the requested step. The purchase step sets the layout's top padding
     * to zero after storing the original in mPaddingTop, and the other steps put it back. For
     * example, with an original padding of 40, entering the purchase step stores 40 and sets 0,
     * and going to step 1 sets 40 again. A step with no branch here leaves the screen and
     * mCurrentSignUpStep unchanged.
     */
    private void goToStep(SignUpSteps toStep) {
        SignUpBaseFragment destFragment = null;
        if (toStep == SignUpSteps.STEP_1_SET_PASSWORD) {
            if(getResources().getInteger(R.integer.show_sign_up_inapp_purchase)==1) {
                // With a pending purchase and without nPay, the current account is written as the
                // purchase owner before the password step is shown.
                if(checkSavedPurchaseData()==1 && getResources().getInteger(R.integer.use_nPay_sdk)!=1) {
                    mPreferences.edit().putString("purchaseUser", mAccount).commit();
                }
                if(getResources().getInteger(R.integer.use_nPay_sdk)==1) {
                    mProgBar.setVisibility(View.GONE);
                }
            }
            destFragment = SignUpStep1SetPasswordFragment.getInstance(getApplicationContext(), mAccount, mPassword);

            if(mPaddingTop != -1){
                mLayout.setPadding(0, mPaddingTop, 0, 0);
            }

        }else if (toStep == SignUpSteps.STEP_2_SET_SECRET_QUESTION) {
            destFragment = SignUpStep2SecretQuestionFragment
                    .getInstance(mRestoredQuestionId, mAnswer, mCustomQuestion);

            if(mPaddingTop != -1){
                mLayout.setPadding(0, mPaddingTop, 0, 0);
            }
        } else if (toStep == SignUpSteps.STEP_3_CODE_VALIDATION) {
            destFragment = SignUpStep3CodeFragment.getInstance(mAccount);

            if(mPaddingTop != -1){
                mLayout.setPadding(0, mPaddingTop, 0, 0);
            }
        } else if (toStep == SignUpSteps.STEP_INAPP_PURCHASE) {
            // If a purchase is already pending, the password fragment is shown instead, but
            // mCurrentSignUpStep still becomes STEP_INAPP_PURCHASE, so back leaves the activity
            // through the default branch.
            if(checkSavedPurchaseData()==0) {
                destFragment = SignupStepInappPurchaseFragment.getInstance();
                mSignUpFrag = destFragment;
            }else{
                destFragment = SignUpStep1SetPasswordFragment.getInstance(getApplicationContext(), mAccount, mPassword);
            }
            // remember the original top padding so later steps can restore it
            if(mPaddingTop == -1){
                mPaddingTop = mLayout.getPaddingTop();
            }
            mLayout.setPadding(0, 0, 0, 0);

        }
        if (destFragment != null) {
            mCurrentSignUpStep = toStep;
            setFragment(destFragment);
        }
    }

    /**
     * Uses replace without addToBackStack, so the system back stack holds no steps; onBackPressed
     * moves between steps by hand. As with any FragmentTransaction.commit, calling this after the
     * state is saved throws IllegalStateException.
     */
    private void setFragment(Fragment destFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.sign_up_contentFragment, destFragment);
        ft.commit();
    }

    private GoogleApiClient client;

    /**
     * Builds the view action for app indexing. onStart and onStop each build the same action, so
     * start and end report the same object.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SignUp Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client must be connected before the indexing call that uses it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Indexing is ended while the client is still connected, so the disconnect comes last.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void goodPassword(String password, ProgressBar progressBar) {
        mPassword = password;
        if (mSecretQuestionFlow) {
            if(getResources().getInteger(R.integer.show_sign_up_inapp_purchase) == 0){
                goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
            }else if(checkSavedPurchaseData() == 0) {
                if(getResources().getInteger(R.integer.use_nPay_sdk) == 1){
                    goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
                }else {
                    goToStep(SignUpSteps.STEP_INAPP_PURCHASE);
                }
            }else {
                goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
            }
        } else if (mSignInFlow) {
            setAccountSettingsRequest(progressBar);
        } else {
            // Because mSignInFlow is false on this branch, setQuestion stores these fixed values
            // and then calls signUpRequest.
            setQuestion(1, 1, "", "no answer", progressBar);
        }

    }
    /**
     * Returns 1 only when "purchaseUpdatePending" holds "1". A missing key falls back to "0" and
     * returns 0.
     */
    private int checkSavedPurchaseData(){
        if(mPreferences.getString("purchaseUpdatePending", "0").equals("1")) {
            return 1;
        }else {
            return 0;
        }
    }
    private void signUpRequest(final ProgressBar progressbar) {
        String timeZoneId = TimeZone.getDefault().getID();

        IxraNiaApplication app = getIxraNiaApplication();

        final String productId = app.getProductId();
        final int platformId = app.getPlatformId();
        final String deviceId = app.getDeviceId_2();
        int userType = app.getUserType();
        // A user type stored by setPurchaseData overrides the application's value unless it is
        // "0". A value that is not a number makes Integer.parseInt throw NumberFormatException.
        String userTypePref = mPreferences.getString("purchaseUserTypeId", "0");
        if(!userTypePref.equals("0")){
            userType = Integer.parseInt(userTypePref);
        }

        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
        }

        final ResponseListener<SignUpResponse> responseListener = new ResponseListener<SignUpResponse>() {

            @Override
            public void onGoodResponse(SignUpResponse response) {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                // In both branches the account manager is marked signed in with the returned id.
                // With nPay, uploadPurchaseData then finishes the sign-in, and every one of its
                // outcomes calls signInGood.
                if(getResources().getInteger(R.integer.use_nPay_sdk)==1) {
                    IAccountManager accountManager = IxraniaAccountManager.getInstance();
                    accountManager.setAccountId(response.getData().getAccountId());
                    accountManager.setIsSignedIn(true);
                    accountManager.setAccount(mAccount);
                    uploadPurchaseData();
                }else {
                    IAccountManager accountManager = IxraniaAccountManager.getInstance();
                    accountManager.setAccountId(response.getData().getAccountId());
                    accountManager.setIsSignedIn(true);
                    accountManager.setAccount(mAccount);

                    getIxraNiaApplication().getAppFlowManager().signInGood(SignUpActivity.this);
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                DialogCreator.showErrorDialog(SignUpActivity.this,
                        statusResponseEntity.getString(SignUpActivity.this));
            }
        };

        // With nPay, the stored "purchaseUser" is sent as the account ("0" if absent) and the
        // typed account goes as email_s. Without nPay, the account is mAccount and email_s is
        // empty.
        String account = mAccount, sliceAccount = "";
        if(getResources().getInteger(R.integer.use_nPay_sdk)==1) {
            sliceAccount = mAccount;
            account = mPreferences.getString("purchaseUser", "0");
        }

        mTm= (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = mTm.getNetworkOperatorName();
        String operatorCode = mTm.getNetworkOperator();
        String countryCode = "", networkCode = "";

        // The network operator string is the mobile country code followed by the network code, so
        // "310260" splits into "310" and "260". A string of three characters or fewer leaves both
        // codes empty.
        if(operatorCode != "" && operatorCode.length()>3){
            countryCode = operatorCode.substring(0,3);
            networkCode = operatorCode.substring(3);
        }

        SignUpRequest<SignUpResponse> request = new SignUpRequest.Builder<>(SignUpResponse.class,
                responseListener, new ErrorDialogVolleyErrorListener(
                        SignUpActivity.this), app, BaseRequest.UrlPrefix.DEV)
                .account(account)
                .password(mPassword)
                .productId(app.getProductId())
                .platformId(platformId)
                .deviceId(deviceId)
                .userType(userType)
                .customQuestion(mCustomQuestion)
                .answer(mAnswer)
                .questionId(mQuestionId)
                .status(ErrorCodes.OK)
                .tzId(timeZoneId)
                .networkCode(networkCode)
                .operatorName(operatorName)
                .countryCode(countryCode)
                .isCreateValidated(1)
                .email_s(sliceAccount)
                .build();
        // Uses the same Volley tag as the other requests this activity sends.
        request.setTag(getVolleyTag());

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    /**
     * Sign-in flow counterpart of signUpRequest. It sends mAccountId from the extras along with
     * the collected password and question fields. On success it marks the account signed in and
     * stores the returned device id; a value that is not a number makes Integer.parseInt throw.
     * Then it calls signInGood.
     */
    private void setAccountSettingsRequest(final ProgressBar progressbar) {

        String timeZoneId = TimeZone.getDefault().getID();
        final IxraNiaApplication app = getIxraNiaApplication();

        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
        }

        SetAccountSettingsRequest<SetAccountSettingsResponse> request = new SetAccountSettingsRequest.Builder<
                SetAccountSettingsResponse>(SetAccountSettingsResponse.class, new ResponseListener<SetAccountSettingsResponse>() {

            @Override
            public void onGoodResponse(SetAccountSettingsResponse response) {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                IAccountManager accountManager = IxraniaAccountManager.getInstance();
                accountManager.setIsSignedIn(true);
                accountManager.setAccount(mAccount);
                accountManager.setAccountId(mAccountId);
                accountManager.setPsDeviceId(Integer.parseInt(response.getData().getPSDeviceId()));

                app.getAppFlowManager().signInGood(SignUpActivity.this);
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                DialogCreator.showErrorDialog(SignUpActivity.this,
                        statusResponseEntity.getString(SignUpActivity.this));
            }
        }, new ErrorDialogVolleyErrorListener(this), app, BaseRequest.UrlPrefix.DEV)
                .accountId(mAccountId)
                .answer(mAnswer)
                .customQuestion(mCustomQuestion)
                .deviceId(app.getDeviceId_2())
                .password(mPassword)
                .productId(app.getProductId())
                .activationCode(mActivationCode)
                .secondaryLoginId(mAccount)
                .questionId(mQuestionId)
                .tzId(timeZoneId)
                .build();
        request.setTag(getVolleyTag());

        // Queues through the Communicator singleton for the application, not the inherited
        // mCommunicator.
        Communicator.getInstance(app).addToRequestQueue(request.getRequest());
    }

    @Override
    public void onGoodResponse(ValidateSignCodeResponse response) {
        if (response == null || response.getValidateSignCodeData() == null) {
            // This should not happen, but you never know :-)
            Toast.makeText(this, "bad response", Toast.LENGTH_SHORT).show();
            return;
        }

        IAccountManager accountManager = IxraniaAccountManager.getInstance();
        accountManager.setAccountId(String.valueOf(response.getValidateSignCodeData().getAccountId()));
        accountManager.setIsSignedIn(true);
        accountManager.setAccount(mAccount);

        if(getResources().getInteger(R.integer.show_sign_up_inapp_purchase)==0) {
            getIxraNiaApplication().getAppFlowManager().signInGood(SignUpActivity.this);
        }else{
            uploadPurchaseData();
        }


    }

    /**
     * Bundle keys for the launching intent's extras and for saved instance state. ACCOUNT is used
     * only for saved state, while the intent supplies ACCOUNT_NAME.
     */
    public static final class Keys {
        public static final String SIGN_IN_FLOW = "SIGN_UP_KEY_SIGN_IN_FLOW";
        public static final String SECRET_QUESTION_FLOW = "SIGN_UP_KEY_SECRET_QUESTION_FLOW";
        public static final String ACCOUNT = "SIGN_UP_KEY_ACCOUNT";
        public static final String PASSWORD = "SIGN_UP_KEY_PASSWORD";
        public static final String ACCOUNT_ID = "SIGN_UP_KEY_ACCOUNT_ID";
        public static final String ACCOUNT_NAME = "SIGN_UP_KEY_ACCOUNT_NAME";
        public static final String ACTIVATION_CODE = "ACTIVATION_CODE";
        public static final String QUESTION_ID = "QUESTION_ID";
        public static final String QUESTION_CUSTOM = "QUESTION_CUSTOM";
        public static final String QUESTION_ANSWER = "QUESTION_ANSWER";
    }

    @Override
    public void onBackPressed() {
        // Steps go back 3 to 2 to 1; from the password step or the purchase step, back leaves the
        // activity.
        switch (mCurrentSignUpStep) {
            case STEP_1_SET_PASSWORD:
                super.onBackPressed();
                break;
            case STEP_2_SET_SECRET_QUESTION:
                goToStep(SignUpSteps.STEP_1_SET_PASSWORD);
                break;
            case STEP_3_CODE_VALIDATION:
                goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void setQuestion(int questionId, int restoredQuestionId, String customQuestion, String answer,
            ProgressBar progressbar) {
        mQuestionId = questionId;
        mRestoredQuestionId = restoredQuestionId;
        mCustomQuestion = customQuestion;
        mAnswer = answer;
        if (mSignInFlow) {
            setAccountSettingsRequest(progressbar);
        } else {
            signUpRequest(progressbar);
        }
    }

    @Override
    protected String getScreenName() {
        return "Sign up screen";
    }

    @Override
    protected String getActionBarTitle(){
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the in-app billing result only when it is RESULT_OK. If the purchase JSON fails
        // to parse, orderId stays empty, nothing is stored, and the password step is still shown.
        if (requestCode == 101) {	// Google Play in-apps
            if (resultCode == RESULT_OK) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                String orderId = "";
                String productId = "";
                String purchaseTime = "";
                String purchaseToken = "";
                String developerPayload = "";
                try {
                    JSONObject jsonObj = new JSONObject(purchaseData);
                    orderId = jsonObj.getString("orderId");
                    productId = jsonObj.getString("productId");
                    purchaseTime = jsonObj.getString("purchaseTime");
                    purchaseToken = jsonObj.getString("purchaseToken");
                    developerPayload = jsonObj.getString("developerPayload");
                } catch (JSONException e) {

                    Logger.e("onActivityResult", "onActivityResult error-" + e.toString());
                    Log.e("onActivityResult", "onActivityResult error-" + e.toString());
                    e.printStackTrace();
                }

                if (!orderId.equals("")) {
                    // The payload must contain a '-'. Part 0 is stored as the purchase user type;
                    // a part 1 of "0" has the purchase fragment consume the token. For example,
                    // "3-0" stores type "3" and consumes, while "3-1" only stores.
                    String[] separated = developerPayload.split("-");

                    if (resultCode == RESULT_OK) {
                        if (separated[1].equals("0")) {
                            ((SignupStepInappPurchaseFragment) mSignUpFrag).consumePurchase(purchaseToken);
                        }
                        setPurchaseData(orderId, productId, purchaseTime, purchaseToken, separated[0]);
                        mPreferences.edit().putString("developerPayload", "").commit();
                    }
                }
                // Runs after setPurchaseData has moved to step 2, so the password step is the last
                // replace and is what ends up on screen.
                goToStep(SignUpSteps.STEP_1_SET_PASSWORD);

            }
        } else if (requestCode != 102) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads "nPay_process_status". On "success" it shows the current step and marks a purchase as
     * pending. On "error" it shows a dialog whose button runs onBackPressed. Any other value is
     * only logged.
     */
    public void setNpayPurchaseData() {    // npay purchase success
        Logger.d("setNpayPurchaseData", "*********************************");
        if ("success".equals(mPreferences.getString("nPay_process_status", ""))) {
            goToStep(mCurrentSignUpStep);
            // The pending flag is written after the step is shown, so goToStep still sees the
            // previous pending value when it chooses the fragment.
            mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
        } else {
            if ("error".equals(mPreferences.getString("nPay_process_status", ""))) {
                Logger.d("setNpayPurchaseData", "error msg");
                DialogCreator.showErrorDialogClickListener(this,
                        getResources().getString(R.string.error_message_parse_error), dlgBtnClick);
            }
            Logger.d("setNpayPurchaseData", "cancel clicked");
        }
    }

    public void setPurchaseData(String order_id, String productId, String purchaseTime,
                                String purchaseToken, String resultTypeId) {
        // Each key is committed on its own, synchronously. The owner is whatever mAccount holds at
        // this moment, and signUpRequest and uploadPurchaseData read these keys back later.
        mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
        mPreferences.edit().putString("purchaseUser", mAccount).commit();
        mPreferences.edit().putString("orderId", order_id).commit();
        mPreferences.edit().putString("purchaseProductId", productId).commit();
        mPreferences.edit().putString("purchaseTime", purchaseTime).commit();
        mPreferences.edit().putString("purchaseToken", purchaseToken).commit();
        mPreferences.edit().putString("purchaseUserTypeId", resultTypeId).commit();
        goToStep(SignUpSteps.STEP_2_SET_SECRET_QUESTION);
    }

    public void startNpayPurchaseProcessNew() {

        // Kept in mNPayObj and built with this activity.
        mNPayObj = new NPayPurchaseObj(SignUpActivity.this);
    }

    /**
     * The error dialog's button goes through the step-aware onBackPressed, which may close the
     * activity.
     */
    public View.OnClickListener dlgBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Sends the stored purchase to the server, and every outcome ends in signInGood. A good
     * response clears the pending flag only when its status key is 0. A bad response or a network
     * error keeps the flag at "1", stores "accountState" as "1" and starts PurchaseInentService
     * with that extra.
     */
    public void uploadPurchaseData() {
        ErrorDialogVolleyErrorListener errLis = new ErrorDialogVolleyErrorListener(SignUpActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogCreator.showErrorDialog(SignUpActivity.this, "volley error");
                super.onErrorResponse(error);
                mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
                final Intent intent =  new Intent(getApplicationContext(), PurchaseInentService.class);
                mPreferences.edit().putString("accountState", "1").commit();
                intent.putExtra("accountState", "1");
                // From Android O on, a service started while the app may be in the background has
                // to be started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                getIxraNiaApplication().getAppFlowManager().signInGood(SignUpActivity.this);
            }
        };

        ResponseListener<BaseResponse> resLis;
        resLis = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                // Any status key other than 0 leaves "purchaseUpdatePending" unchanged.
                if(response.getStatus().getStatus().key()==0){
                    mPreferences.edit().putString("purchaseUpdatePending", "0").commit();
                }
                getIxraNiaApplication().getAppFlowManager().signInGood(SignUpActivity.this);
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
                final Intent intent =  new Intent(getApplicationContext(), PurchaseInentService.class);
                mPreferences.edit().putString("accountState", "1").commit();
                intent.putExtra("accountState", "1");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                getIxraNiaApplication().getAppFlowManager().signInGood(SignUpActivity.this);
            }
        };


        UploadPurchaseDataRequest<BaseResponse> request = new UploadPurchaseDataRequest<BaseResponse>(BaseResponse.class, resLis, errLis,
                                getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        IxraNiaApplication app = (IxraNiaApplication) getApplication();
        Object volley_tag = getVolleyTag();

        // Every purchase value is read back from the keys setPurchaseData writes, defaulting to an
        // empty string, and the stored orderId fills two argument positions.
        request.setData(app.getProductId(), 1, mPreferences.getString("purchaseUser", ""),
                mPreferences.getString("purchaseProductId", ""), mPreferences.getString("orderId", ""),
                mPreferences.getString("orderId", ""), mPreferences.getString("purchaseTime", ""),
                mPreferences.getString("purchaseUserTypeId", ""), "",
                "1", mPreferences.getString("purchaseToken", "")).setTag(volley_tag);
        Logger.d("uploadPurchaseRequest params", request.toString());
        Logger.d("uploadPurchaseRequest params order id", mPreferences.getString("orderId", ""));
        Logger.d("uploadPurchaseRequest params purchaseUser", mPreferences.getString("purchaseUser", ""));

        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }
}
