/*
 * Runs a two-step sign-in screen: first the account text is checked locally and sent through
 * ValidateAccountCommunicator, then a password step appears and the credentials go either to a
 * sign-in request or to a passcode-validation request. The flags mAccountValidationMode and
 * mSignUpMode decide which views adjustPerExtras shows and which listeners adjustButton wires, so
 * each change to either flag is followed by a call to adjustPerExtras. Results are stored in the
 * IxraniaAccountManager singleton and in default shared preferences, and the app flow mediator is
 * told how sign-in ended. The activity also handles the forgot-password choices, a purchase path
 * through PurchaseScreen or the native payment flag, the SNSignUpActivity result, runtime
 * permission prompts, and two broadcast receivers registered in onCreate and released in
 * onDestroy. Starter builds the launching Intent whose extras getExtras reads back.
 */
package com.ixrania.surfie.activities;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.GenericVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.ValidateAccountCommunicator;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SendForgotPasswordEmailRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.requests.UploadPurchaseDataRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountPasscodeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ForgotPasswordEmailResponse;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountPasscodeResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.enums.ForgotPasswordMethodEnum;
import com.ixrania.surfie.flow.BrandFlowData;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.interfaces.IOnResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Utility;
import com.ixrania.surfie.views.basic.FontedButton;
import com.ixrania.surfie.views.basic.FontedEditText;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.ixrania.surfie.utils.Keys.ACTION_SIGNED_IN;
import static com.ixrania.surfie.utils.Keys.ACTION_START;
import static com.ixrania.surfie.utils.Keys.ACTION_START_ABSORBED;
import static com.ixrania.surfie.utils.Keys.PRIVACY_SHOWN;

public class SignInActivity extends BaseActivity
{
    /**
     * Log tag; in the shown code it is used only when the forgot-password request gets a bad
     * response.
     */
    private static final String TAG = "SignInActivity";

    private FontedEditText mAccountEditText;
    private FontedEditText mConfirmAccountEditText;
    private FontedEditText mPasswordEditText;
    private FontedButton mSignInButton;
    private LinearLayout mLinearLayout;
    /**
     * The account field's original background, captured in onCreate; adjustPassword sets the
     * background to null in the password step and puts this drawable back in the validation step.
     */
    private Drawable mAccountEditTextDrawable;
    private FontedTextView mPrivacyText;
    private ProgressBar mProgressBar;
    private ImageView mLogoImageView;
    private FontedTextView mCreateAccountText;
    /**
     * Bitmask of permission request codes that have had a result: 1 for phone state, 2 for
     * external storage, so 3 means both have been answered at least once.
     */
    private int mPermissionsAsked = 0;
    /**
     * Number of permission result callbacks; once it reaches 10 the activity stops re-asking and
     * shows the settings explanation instead.
     */
    private int mPermissionsAskedCount = 0;
    /**
     * Set only when the user is sent to the app settings screen, so onWindowFocusChanged requests
     * permissions once when focus returns.
     */
    private boolean mCanAskForPermissions = false;

    /**
     * Intent extra keys shared by Starter.start (writer) and getExtras (reader); both sides must
     * use these same constants for the values to round-trip.
     */
    public static final class Keys
    {
        private static final String VALIDATE_ACCOUNT = "SIGN_IN_KEY_VALIDATE_ACCOUNT";
        private static final String SIGN_UP_FLOW = "SIGN_IN_KEY_SIGN_UP_FLOW";
        private static final String ACCOUNT = "ACCOUNT";
        private static final String IS_RELOGIN = "IS_RELOGIN";
        private static final String ERROR_STRING = "";
        private static final String ERROR_CODE = "SIGN_IN_KEY_ERROR_CODE";
    }

    /**
     * Chooses the account hint, keyboard input type and format check; replaced in getExtras by the
     * type carried in the intent.
     */
    private BrandFlowData.AccountStringType mAccountStringType = BrandFlowData.AccountStringType.EMAIL;
    /**
     * True while only the account field and the Next button are shown; false once the password
     * step is shown. getExtras reads it from the intent, defaulting to true when the extra is
     * absent.
     */
    private boolean mAccountValidationMode = true;
    /**
     * In sign-up mode the titles change and adjustButton registers the sign-up listeners on the
     * validation communicator instead of the sign-in listener.
     */
    private boolean mSignUpMode = false;
    /**
     * Set by logIn from the show_inapp_purchase resource and by a bad validation response;
     * validateAccountPasscode uses it to decide whether an inactive license leads to the purchase
     * dialog or to an error.
     */
    private boolean purchaseScreenEnable=false;
    private boolean mIsEmailConfirmed=false;
    /**
     * Becomes true the first time the server reports that a sign-up account does not exist; from
     * then on the click handler compares the confirm field against the account field.
     */
    private boolean mConfirmDisplayed = false;
    /**
     * Account text for which the server reported no existing account; a later click where both
     * fields equal this value goes straight to signUpValidated without another request.
     */
    private String  mSignUpValidatedEmail="";
    /**
     * Mirrors the stay-signed-in checkbox, starting at true; each successful sign-in path passes
     * it to setStaySignedIn.
     */
    private boolean         mStaySignedInstate = true;
    /**
     * Taken from the account field on each validation click, so it is null until the first such
     * click; used for flow-mediator calls and the forgot-password screen.
     */
    private String mAccountName;
    /**
     * Account and password kept by validateAccountPasscode so the purchase dialog and the
     * PurchaseScreen result can finish sign-in after the request callback has returned.
     */
    private String mPurchaseAccount;
    private String mPurchasePassword;
    /**
     * Set after a successful SNSignUpActivity result so that the next valid validation response
     * signs in directly instead of asking for the password.
     */
    private boolean shouldSkipPassword = false;
    private FontedTextView mForgotPasswordOption;
    private CheckBox mStaySignedInCheckBox;
    private FontedTextView mStaySignInText;
    private TextView mSignUpForRegisteredCustomers;
    private TextView mTVSignInForRegisteredCustomers;
    private TextView mTVNotRegisteredYet;
    private CheckBox        mPrivacyPolicyCheckBox;
    /**
     * Default shared preferences; assigned before getExtras, which reads the stored "user" account
     * from it.
     */
    private SharedPreferences mPreferences;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Receiver for ACTION_START; kept in a field so onDestroy can unregister it.
     */
    private BroadcastReceiver mStartReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All view lookups below depend on this layout having been set first.
        setContentView(R.layout.sign_in_activity);

        mAccountEditText = findViewById(R.id.sign_in_username_EditText);
        mConfirmAccountEditText = findViewById(R.id.sign_in_confirm_username_EditText);
        mPasswordEditText = findViewById(R.id.sign_in_password_EditText);

        mSignInButton = findViewById(R.id.sign_in_sign_inTextView);
        mLinearLayout = findViewById(R.id.sign_in_linear_layout);
        mPrivacyText = findViewById(R.id.sign_in_steps_1_terms_and_privatcy_TextView);
        mCreateAccountText = findViewById(R.id.create_account_link);
        mStaySignInText = findViewById(R.id.stay_signed_in_text);
        mStaySignedInCheckBox = findViewById(R.id.stay_signed_in);
        mProgressBar = findViewById(R.id.sign_in_progressbar);
        mLogoImageView = findViewById(R.id.sign_in_logo);
        mTVSignInForRegisteredCustomers = findViewById(R.id.tvSignInForRegisteredCustomers);
        mTVNotRegisteredYet = findViewById(R.id.tvNotRegisteredYet);
        mSignUpForRegisteredCustomers = findViewById(R.id.signUpForRegisteredTitle);
        mPrivacyPolicyCheckBox = findViewById(R.id.accept_privatcy_checkbox);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Each field regains touch focusability when touched, undoing the setFocusable(false) done
        // by the checkbox clicks; returning false lets the field still handle the touch and open
        // the keyboard.
        mAccountEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mAccountEditText.setFocusableInTouchMode(true);
                return false;
            }
        });
        mConfirmAccountEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mConfirmAccountEditText.setFocusableInTouchMode(true);
                return false;
            }
        });
        mPasswordEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mPasswordEditText.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Tapping the privacy checkbox makes all three fields non-focusable and hides the soft
        // keyboard, so the tap does not leave a field focused with the keyboard covering the form.
        mPrivacyPolicyCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAccountEditText.setFocusable(false);
                mConfirmAccountEditText.setFocusable(false);
                mPasswordEditText.setFocusable(false);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mAccountEditText.getWindowToken(), 0);
            }
        });

        // A brand resource can pre-check the privacy acceptance box; otherwise it keeps its layout
        // state.
        if(getResources().getBoolean(R.bool.private_policy_checked)) mPrivacyPolicyCheckBox.setChecked(true);
        // Captured before adjustPerExtras runs, because adjustPassword may replace the background
        // with null.
        mAccountEditTextDrawable = mAccountEditText.getBackground();

        // getExtras must run before adjustPerExtras, since it sets the mode flags and account type
        // that every adjust method reads.
        getExtras();
        adjustPerExtras();
        registerSignedInAction();
        // Both receivers are registered here and unregistered in onDestroy, which keeps the
        // registrations paired with the activity's lifetime.
        registerStartAction ();

        // Shows the permission explanation dialog only when the permissions check does not report
        // approval.
        initialExplain ();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // The stored language is applied after creation has finished.
        setLocale();
    }

    /**
     * Applies the preferred language only when the brand allows choosing one; the stored
     * "language" value defaults to "ka", and Utility.setLocale is called only when it differs from
     * the current locale language, ignoring case.
     */
    private void setLocale(){
        Boolean bCanChooseLang = getResources().getBoolean(R.bool.can_choose_language);
        if(bCanChooseLang){
            Locale currentLocale = Utility.getCurrentLocale(getApplicationContext());
             String preferredLang = mPreferences.getString("language", "ka");
            if(!currentLocale.getLanguage().equalsIgnoreCase(preferredLang)){
                Utility.setLocale(getApplicationContext(), preferredLang);
            }
        }
    }

    /**
     * Three outcomes: in-app sign-up switches this screen into sign-up mode and redraws it; web
     * sign-up with brand product id "97" opens SNSignUpActivity for a result; any other web
     * sign-up opens the formatted sign-up link in a browser. Also called by the "not registered
     * yet" text under branding option 2.
     */
    public void openCreateAccount (View view)
    {
        if(!getResources().getBoolean(R.bool.flow_sign_up_on_web)) {
            mSignUpMode = true;
            adjustPerExtras();
        }
        else {
            String prodId = getResources().getString(R.string.brand_product_id);
            if(prodId.equalsIgnoreCase("97")){
                SNSignUpActivity.startForResult(this);
            }
            else {
                // The link resource is a format string whose placeholder is filled with the
                // language_id resource.
                String link = String.format(getString(R.string.sign_up_on_web_link), getString(R.string.language_id));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the terms statement by inserting the privacy phrase and the license phrase into a
     * format string, then attaches the license link to the license phrase and the privacy link to
     * the privacy phrase so LinkMovementMethod makes both tappable.
     */
    private void setTermsLinks ()
    {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        Resources r = getResources();
        String termsText = r.getString(R.string.sign_up_privacy_terms);
        String readTermsText = r.getString(R.string.sign_up_license_agreement);
        String termsAndReadText = r.getString(R.string.sign_up_license_agreement_privacy_terms_statement, termsText, readTermsText);
        spanTxt.append(termsAndReadText);

        int start = termsAndReadText.indexOf(readTermsText);
        // When the license phrase is not found in the statement, indexOf returns -1 and the span
        // start is clamped to 0.
        if(start < 0) start = 0;

        String licenseAgreementLink = getResources().getString(R.string.link_license_agreement);
        spanTxt.setSpan(new URLSpan(licenseAgreementLink), start, termsAndReadText.indexOf(readTermsText) + readTermsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicyLink = getResources().getString(R.string.link_privacy_policy);
        // The privacy span uses indexOf directly; when the phrase is absent the -1 start makes
        // setSpan throw IndexOutOfBoundsException, which is caught so the text is still shown
        // without that link.
        try
        {
            spanTxt.setSpan(new URLSpan(privacyPolicyLink), termsAndReadText.indexOf(termsText), termsAndReadText.indexOf(termsText) + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        mPrivacyText.setText(spanTxt);
        mPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Single-link variant: one combined phrase in the statement points to the privacy link only,
     * with the same clamping of a missing start to 0.
     */
    private void setTermsSingleLink ()
    {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        Resources r = getResources();
        String termsText = r.getString(R.string.sign_up_privacy_terms_and_license_agreement);
        String termsAndReadText = r.getString(R.string.sign_up_license_agreement_privacy_terms_statement_single_link, termsText);
        spanTxt.append(termsAndReadText);

        int start = termsAndReadText.indexOf(termsText);
        if(start < 0) start = 0;

        String privacyPolicyLink = getResources().getString(R.string.link_privacy_policy);
        spanTxt.setSpan(new URLSpan(privacyPolicyLink), start, termsAndReadText.indexOf(termsText) + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPrivacyText.setText(spanTxt);
        mPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Answers ACTION_START broadcasts by setting ACTION_START_ABSORBED to true in the broadcast's
     * result extras; getResultExtras(true) creates that bundle when the broadcast carried none,
     * and result extras are passed on only for ordered broadcasts.
     */
    private void registerStartAction() {
        IntentFilter intentFilter = new IntentFilter(ACTION_START);
        mStartReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Bundle bundle = getResultExtras(true);
                bundle.putBoolean(ACTION_START_ABSORBED, true);
            }
        };
        registerReceiver(mStartReceiver, intentFilter);
    }

    /**
     * Closes this screen whenever an ACTION_SIGNED_IN broadcast arrives, so a sign-in finished
     * elsewhere removes it; an existing receiver instance is reused rather than replaced.
     */
    private void registerSignedInAction()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SIGNED_IN);

        if (mBroadcastReceiver == null)
        {
            mBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    finish();
                }
            };
        }

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Unregisters both receivers registered in onCreate; the null checks cover an activity
     * destroyed before they were created.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mStartReceiver != null)
        {
            unregisterReceiver(mStartReceiver);
        }
    }

    /**
     * Re-applies every mode-dependent part of the UI; it runs in onCreate and after every change
     * of mAccountValidationMode or mSignUpMode. Because it calls adjustButton, each run also
     * creates a new validation communicator and replaces the button's click listener.
     */
    private void adjustPerExtras()
    {
        adjustLogo();
        adjustSignInTitles();
        adjustHint();
        adjustForgot();
        adjustPassword();
        adjustButton();
        addListenerOnChkStaySigned();

        // A brand resource chooses between one combined terms link and separate privacy and
        // license links.
        if (getResources().getBoolean(R.bool.set_terms_single_link))
        {
            setTermsSingleLink();
        }
        else {
            setTermsLinks();
        }
    }

    /**
     * Branding option 1 shows the logo only in the account validation step, option 2 always hides
     * it, and any other value leaves the layout's visibility unchanged.
     */
    private void adjustLogo()
    {
        int brandingOption = getSignInBrandingOption();
        if (brandingOption == 1)
        {
            mLogoImageView.setVisibility(mAccountValidationMode ? View.VISIBLE : View.GONE);
        }
        else if (brandingOption == 2)
        {
            mLogoImageView.setVisibility(View.GONE);
        }
    }

    private int getSignInBrandingOption()
    {
        return getResources().getInteger(R.integer.sign_in_branding_option);
    }

    /**
     * Sign-up mode shows only the sign-up title (during validation) and hides the sign-in titles
     * and create-account link; sign-in mode picks titles and texts from the branding option.
     */
    private void adjustSignInTitles()
    {
        if (mSignUpMode)
        {
            mSignUpForRegisteredCustomers.setVisibility(mAccountValidationMode ? View.VISIBLE : View.GONE);
            mTVSignInForRegisteredCustomers.setVisibility(View.GONE);
            mTVNotRegisteredYet.setVisibility(View.GONE);
            mCreateAccountText.setVisibility(View.GONE);
        }
        else
        {
            mSignUpForRegisteredCustomers.setVisibility(View.GONE);
            mTVNotRegisteredYet.setVisibility(mAccountValidationMode ? View.VISIBLE : View.GONE);
            // The create-account link is shown during validation only when skip_sign_in_up_options
            // is 1; for other values its visibility is not touched here.
            if (getResources().getInteger(R.integer.skip_sign_in_up_options) == 1)
            {
                mCreateAccountText.setVisibility(mAccountValidationMode ? View.VISIBLE : View.GONE);
            }

            int brandingOption = getSignInBrandingOption();
            if (brandingOption == 1)
            {
                mTVSignInForRegisteredCustomers.setVisibility(mAccountValidationMode ? View.VISIBLE : View.GONE);
                mTVNotRegisteredYet.setText(getResources().getString(R.string.not_registered_yet));
            }
            else if (brandingOption == 2)
            {
                // Under option 2 the "not registered yet" text itself becomes the create-account
                // action, so the separate create-account link is hidden.
                mTVSignInForRegisteredCustomers.setVisibility(View.GONE);
                mTVNotRegisteredYet.setText(getText(R.string.sign_up_options_create_account));
                mTVNotRegisteredYet.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openCreateAccount(v);
                    }
                });

                mCreateAccountText.setVisibility(View.GONE);
            }

            // For brand product id "86" the "not registered yet" text is hidden whatever the
            // branding option set above.
            if (getApplicationContext().getResources().getString(R.string.brand_product_id).equalsIgnoreCase("86"))
            {
                mTVNotRegisteredYet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the button text (Next while validating, Sign in in the password step) and wires a fresh
     * ValidateAccountCommunicator whose listeners depend on sign-up mode. Tagging it with the
     * activity's Volley tag lets the click handler's cancelAll drop its pending requests.
     */
    private void adjustButton()
    {
        int buttonText = mAccountValidationMode ? R.string.sign_in_next : R.string.sign_in_sign_in;
        String txt = getResources().getString(buttonText);
        mSignInButton.setText(txt);

        final ValidateAccountCommunicator comm = new ValidateAccountCommunicator(mProgressBar);
        comm.setTag(getVolleyTag());

        if (mSignUpMode)
        {

            comm.setAccountNotExistsListener(new IOnGoodResponseListener<Void>()
            {
                @Override
                public void onGoodResponse(Void data)
                {
                    mSignUpValidatedEmail = mAccountEditText.getText().toString();
                    if(!mIsEmailConfirmed && !mConfirmDisplayed){
                        mConfirmAccountEditText.setVisibility(View.VISIBLE);
                        mConfirmAccountEditText.requestFocus();
                        mConfirmDisplayed = true;
                    }
                    else {
                        IAppFlowMediator appFlowManager = getIxraNiaApplication().getAppFlowManager();
                        appFlowManager.signUpValidated(SignInActivity.this, mAccountName);
                    }
                }
            });
            // During sign-up this reports an existing account: after the dialog is confirmed the
            // screen leaves sign-up mode, hides the confirm field and clicks the button again, so
            // the same account is validated through the sign-in listener.
            comm.setSignUpResponseStatusOkListener(new IOnGoodResponseListener<Void>()
            {
                @Override
                public void onGoodResponse(Void data)
                {
                    DialogCreator.showAccountAlreadyExistDialog(SignInActivity.this, new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mSignUpMode = false;
                            adjustPerExtras();
                            mConfirmAccountEditText.setVisibility(View.GONE);
                            mSignInButton.performClick();
                        }
                    });
                }
            });
            // Stores the validation payload, then shows the already-exists dialog; on confirm a
            // valid account switches to sign-in mode and revalidates through a button click, while
            // an invalid one, or a missing payload (validAccount false), goes to
            // signInInvalidAccount.
            comm.setStatusOkListener(new IOnGoodResponseListener<ValidateAccountResponse>()
            {
                @Override
                public void onGoodResponse(final ValidateAccountResponse data)
                {
                    boolean validAccount = (data != null && data.getData() != null)?data.getData().isValid():false;
                    if(data != null && data.getData() != null)
                    {
                        IxraniaAccountManager.getInstance().setValidateAccountData(data.getData());
                    }
                    DialogCreator.showAccountAlreadyExistDialog(SignInActivity.this, new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (validAccount)
                            {
                                mSignUpMode = false;
                                mConfirmAccountEditText.setVisibility(View.GONE);
                                adjustPerExtras();
                                mSignInButton.performClick();
                            }
                            else
                            {
                                IAppFlowMediator appFlowManager = getIxraNiaApplication().getAppFlowManager();
                                // Without a payload no account id is known.
                                appFlowManager.signInInvalidAccount(SignInActivity.this, mAccountName,
                                        data != null && data.getData() != null ? data.getData().getAccountId() : null, "");
                            }
                        }
                    });
                }
            });
        }
        else
        {
            // Sign-in validation: a payload stores the validation data and account id, then a
            // valid account moves to the password step (or signs in directly after SN sign-up), an
            // invalid one goes to signInInvalidAccount, and a missing payload shows a toast.
            comm.setResponseStatusOkListener(new IOnResponseListener<ValidateAccountResponse>()
            {
                @Override
                public void onGoodResponse(ValidateAccountResponse data)
                {
                    if (data != null && data.getData() != null)
                    {
                        IxraniaAccountManager.getInstance().setValidateAccountData(data.getData());
                        IxraniaAccountManager.getInstance().setAccountId(data.getData().getAccountId());
                        if (data.getData().isValid())
                        {
                            // After a successful SNSignUpActivity result the password step is
                            // skipped: the account is marked signed in, privacy acceptance is
                            // recorded, the stay-signed-in choice is saved and the flow mediator
                            // is told sign-in succeeded.
                            if(shouldSkipPassword){
                                IxraniaAccountManager.getInstance().setIsSignedIn(true);
                                mPreferences.edit().putString(PRIVACY_SHOWN, "1").commit();
                                IxraniaAccountManager.getInstance().setStaySignedIn(mStaySignedInstate);

                                IAppFlowMediator appFlowManager = getIxraNiaApplication().getAppFlowManager();
                                appFlowManager.signInGood(SignInActivity.this);
                                finish();
                            }
                            mAccountValidationMode = false;
                            // A new LayoutTransition animates the password field, checkbox and
                            // texts appearing when adjustPerExtras switches to the password step.
                            mLinearLayout.setLayoutTransition(new LayoutTransition());
                            adjustPerExtras();
                        }
                        else
                        {
                            IAppFlowMediator appFlowManager = getIxraNiaApplication().getAppFlowManager();
                            appFlowManager.signInInvalidAccount(SignInActivity.this, mAccountName, data.getData().getAccountId(), "");
                        }
                    }
                    else
                    {
                        Toast.makeText(SignInActivity.this, "null response", Toast.LENGTH_SHORT).show();

                    }
                }

                // A non-existent or invalid account shows the server error, or asks for an
                // activation code when ps_use_activation_key is not 0. Any other error status is
                // taken as an existing account that may need a purchase: the account id from the
                // error's extra data is stored and the password step is shown.
                @Override
                public void onBadResponse(StatusResponseEntity error)
                {
                    if (error.getStatus() == ErrorCodes.INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST)
                    {
                        if (getResources().getInteger(R.integer.ps_use_activation_key) == 0)
                        {
                            DialogCreator.showErrorDialog(SignInActivity.this, error.getString(getApplicationContext()));
                        }
                        else
                        {
                            IAppFlowMediator appFlowManager = getIxraNiaApplication().getAppFlowManager();
                            appFlowManager.askForActivationCode(SignInActivity.this, mAccountName);
                        }
                    }
                    else
                    {
                        purchaseScreenEnable=true;

                        IxraniaAccountManager.getInstance().setAccountId(error.getExtraData());
                        IxraniaAccountManager.getInstance().setAccount(mAccountName);

                        mAccountValidationMode = false;
                        mLinearLayout.setLayoutTransition(new LayoutTransition());
                        adjustPerExtras();
                    }
                }
            });
        }


        // Each click first cancels every queued request carrying this activity's tag, so only
        // listeners of the newest request run. In the validation step the account text is checked
        // before any confirmation or request logic; in the password step both fields go to logIn.
        mSignInButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCommunicator.getRequestQueue().cancelAll(getVolleyTag());
                if (mAccountValidationMode)
                {
                    mAccountName = mAccountEditText.getText().toString();
                    if(isAccountValid())
                    {
                        String secondConfirmEmail = mConfirmAccountEditText.getText().toString();
                        String email = mAccountEditText.getText().toString();
                        if(mConfirmDisplayed && !secondConfirmEmail.equals(email)){
                            DialogCreator.showErrorDialog(SignInActivity.this,getString(R.string.email_do_not_match));
                            return;
                        }else if(mConfirmDisplayed && secondConfirmEmail.isEmpty()){
                            DialogCreator.showErrorDialog(SignInActivity.this,getString(R.string.email_do_not_match));
                            return;
                        }else if(email.equals(mSignUpValidatedEmail) && !secondConfirmEmail.equals(email)){
                            DialogCreator.showErrorDialog(SignInActivity.this,getString(R.string.email_do_not_match));
                            return;
                        }else if(secondConfirmEmail.equals(mSignUpValidatedEmail) && email.equals(secondConfirmEmail)){
                            IAppFlowMediator appFlowManager = getIxraNiaApplication().getAppFlowManager();
                            appFlowManager.signUpValidated(SignInActivity.this, mAccountName);
                        }else{
                            // No confirmation case applies, so the account is validated on the
                            // server together with the device id.
                            comm.request(SignInActivity.this, mAccountName,getIxraNiaApplication().getDeviceId_2());
                        }
                    }
                }
                else
                {
                    // logIn repeats the account check and adds the password and privacy checks
                    // before any request.
                    String password = mPasswordEditText.getText().toString();
                    String account = mAccountEditText.getText().toString();
                    logIn(account, password);
                }
            }
        });
    }

    /**
     * A blank or whitespace-only account shows the empty-field error; EMAIL uses isEmailValid and
     * MOBILE_NUMBER uses isMobileNumberValid, both showing the email-format error string on
     * failure; LANDLINE_NUMBER and ALL pass once non-blank. Each failure shows its dialog before
     * returning false.
     */
    private boolean isAccountValid()
    {
        String value = mAccountEditText.getText().toString();

        if (value == null || value.trim().isEmpty())
        {
            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));
            return false;
        }

        switch (mAccountStringType)
        {
            case EMAIL:
                if (!isEmailValid(value))
                {
                    DialogCreator.showErrorDialog(SignInActivity.this, SignInActivity.this.getString(R.string.error_email_format_invalid));
                    return false;
                }
                break;

            case MOBILE_NUMBER:
                if (!isMobileNumberValid(value))
                {
                    DialogCreator.showErrorDialog(SignInActivity.this, SignInActivity.this.getString(R.string.error_email_format_invalid));
                    return false;
                }
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Rejects a blank password; while PRIVACY_SHOWN is still "0" (no sign-in has yet stored "1")
     * the privacy checkbox must also be checked.
     */
    private boolean isPasswordValid(){
        String value = mPasswordEditText.getText().toString();

        if (value == null || value.trim().isEmpty())
        {
            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));
            return false;
        }
        else
        {
            if(mPreferences.getString(PRIVACY_SHOWN, "0").equals("0"))
            {
               if(!mPrivacyPolicyCheckBox.isChecked())
               {
                   DialogCreator.showErrorDialog(SignInActivity.this, getResources().getString(R.string.error_accept_privacy));
                   return false;
               }
            }
        }
        return true;
    }

    /**
     * Clicking the stay-signed-in box hides the keyboard the same way the privacy box does, then
     * records the new checked state for the success paths.
     */
    public void addListenerOnChkStaySigned()
    {
        mStaySignedInCheckBox.setOnClickListener((new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAccountEditText.setFocusable(false);
                mConfirmAccountEditText.setFocusable(false);
                mPasswordEditText.setFocusable(false);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mAccountEditText.getWindowToken(), 0);
                mStaySignedInstate = ((CheckBox) v).isChecked();
            }
        }));

    }

    /**
     * In the password step the password field, stay-signed-in box and text appear, the account
     * field is disabled, bold and background-less so it reads as a fixed label; the validation
     * step reverses all of this using the saved background.
     */
    private void adjustPassword()
    {
        mPasswordEditText.setVisibility(mAccountValidationMode ? View.GONE : View.VISIBLE);
        mStaySignedInCheckBox.setVisibility(mAccountValidationMode ? View.GONE : View.VISIBLE);
        mStaySignInText.setVisibility(mAccountValidationMode ? View.GONE : View.VISIBLE);
        mAccountEditText.setEnabled(mAccountValidationMode);
        mAccountEditText.setTypeface(mAccountValidationMode ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        mAccountEditText.setBackground(mAccountValidationMode ? mAccountEditTextDrawable : null);

        if(!mAccountValidationMode){
            mPasswordEditText.requestFocus();
        }

        // The privacy text and checkbox are toggled only when show_eula_link is 1 and acceptance
        // has not been recorded; they appear only in the password step.
        if(getResources().getInteger(R.integer.show_eula_link) == 1) {

            if (mPreferences.getString(PRIVACY_SHOWN,"0").equals("0")) {
                if (!mAccountValidationMode) {
                    mPrivacyText.setVisibility(View.VISIBLE);
                    mPrivacyPolicyCheckBox.setVisibility(View.VISIBLE);
                } else {
                    mPrivacyText.setVisibility(View.GONE);
                    mPrivacyPolicyCheckBox.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The forgot-password text exists only after onCreateOptionsMenu has inflated the menu, so
     * calls from onCreate return early and onCreateOptionsMenu calls this again. It is visible
     * only in the password step.
     */
    private void adjustForgot()
    {
        if (mForgotPasswordOption == null)
        {
            return;
        }

        ViewGroup parent = (ViewGroup) mForgotPasswordOption.getParent();
        // Setting a LayoutTransition on the parent animates the option's visibility change.
        parent.setLayoutTransition(new LayoutTransition());

        mForgotPasswordOption.setVisibility(mAccountValidationMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Email and ALL use the email hint and email keyboard; landline and mobile use a number/phone
     * input type with their own hints; any other type leaves the field as it is.
     */
    private void adjustHint()
    {
        switch (mAccountStringType)
        {
            case EMAIL:
                mAccountEditText.setHint(R.string.sign_in_username_email);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            case LANDLINE_NUMBER:
                mAccountEditText.setHint(R.string.sign_in_username_landline_number);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
                break;

            case MOBILE_NUMBER:
                mAccountEditText.setHint(R.string.sign_in_username_mobile_number);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
                break;

            case ALL:
                mAccountEditText.setHint(R.string.sign_in_username_email);
                mAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the mode flags and account type from the intent. Starter always writes
     * VALIDATE_ACCOUNT, defaulting to false, so a screen started through Starter without
     * validateAccount(true) opens in the password step.
     */
    private void getExtras()
    {
        Intent intent = getIntent();

        mAccountStringType = BrandFlowData.AccountStringType.fromKey(intent.getIntExtra
                ("ACCOUNT_STRING_TYPE_TAG", BrandFlowData.AccountStringType.DEFAULT.key()));

        mAccountValidationMode = intent.getBooleanExtra(Keys.VALIDATE_ACCOUNT, true);
        mSignUpMode = intent.getBooleanExtra(Keys.SIGN_UP_FLOW, false);

        String extraStringAccount = intent.getStringExtra(Keys.ACCOUNT);

        String preferencesAccount = mPreferences.getString("user","");
        preferencesAccount = preferencesAccount.isEmpty()?IxraniaAccountManager.getInstance().getAccount():preferencesAccount;

        if (preferencesAccount != null && !preferencesAccount.isEmpty())
        {
            mAccountEditText.setText(preferencesAccount);
        }
        else if (extraStringAccount != null)
        {
            mAccountEditText.setText(extraStringAccount);
        }

        String errorString = intent.getStringExtra(Keys.ERROR_STRING);
        // The error code defaults to 0 when the extra is absent.
        int errorCode = intent.getIntExtra(Keys.ERROR_CODE, 0);

        if (errorString != null && !errorString.isEmpty())
        {
            // When in-app purchase is enabled, INACTIVE_ACCOUNT and OUT_OF_REG errors are not
            // shown here; every other non-empty error string is shown in a dialog.
            Boolean bNPayNotActivated = (getResources().getInteger(R.integer.show_inapp_purchase) == 0);

            if(bNPayNotActivated){ // in case that npay is not activated we need to show message from server
                DialogCreator.showErrorDialog(this, errorString);
            }
            else {
                if(errorCode == ErrorCodes.INACTIVE_ACCOUNT.key() || errorCode == ErrorCodes.OUT_OF_REG.key()){
                    // do nothing
                }
                else {
                    DialogCreator.showErrorDialog(this, errorString);
                }
            }
        }
    }

    //region Sanity Check Calls
    @Override
    protected String getActionBarTitle()
    {
        return null;
    }

    @Override
    protected String getScreenName()
    {
        return "Sign in screen";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_menu, menu);
        // The menu item uses a custom action view, and clicks on an action view do not reach
        // onOptionsItemSelected by themselves, so the listener forwards them with
        // performIdentifierAction to the menu_sign_custom_text case.
        MenuItem customTextItem = menu.findItem(R.id.menu_sign_custom_text);
        View actionView = customTextItem.getActionView();
        actionView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                menu.performIdentifierAction(customTextItem.getItemId(), 0);
            }
        });

        // The action view's text view is the forgot-password option; adjustForgot can now set its
        // visibility for the current step.
        mForgotPasswordOption = actionView.findViewById(R.id.menu_item_custom_FontedTextView);
        mForgotPasswordOption.setText(getResources().getString(R.string.menu_forgot_password));

        adjustForgot();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home hands navigation to the flow mediator; the custom text item starts the forgot-password
     * action; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onHomeClick();
                return true;

            case R.id.menu_sign_custom_text:
                onForgotPasswordClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onHomeClick()
    {
        IAppFlowMediator appFlowMediator = getIxraNiaApplication().getAppFlowManager();
        appFlowMediator.signInHome(SignInActivity.this);
    }

    //endregion

    //region REST calls

    private void logIn(String account, String password)
    {
        if (isAccountValid() && isPasswordValid())
        {
            String preferencesAccount = IxraniaAccountManager.getInstance().getAccount();

            purchaseScreenEnable = (getResources().getInteger(R.integer.show_inapp_purchase) == 1);

            if (!purchaseScreenEnable)
            {
                if (IxraniaAccountManager.getInstance().wasEverSignedIn() && account.equals(preferencesAccount))
                {
                    //If account was signed in before and its the same account signed in right now
                    validateAccountPasscode(account, password);
                }
                else
                {
                    //Try to sign in the account with sign in request
                    signIn(account, password);
                }

            }
            else
            {
                // need to call valdidate account passcode to check the npay data API
                validateAccountPasscode(account, password);
            }
        }
    }

    /**
     * Sends the password with the product id and the account id stored by the earlier validation
     * response, not the typed account text. The license status decides the outcome: "0" signs in,
     * "10" and unlisted values lead to the purchase dialog or an error, and "21" shows the
     * mobile-not-supported error.
     */
    private void validateAccountPasscode(final String account, final String password)
    {
        mProgressBar.setVisibility(View.VISIBLE);
        // Kept for showPurchaseWarningDialog and the PurchaseScreen result, which sign in after
        // this callback has ended.
        mPurchaseAccount = account;
        mPurchasePassword = password;

        ResponseListener<ValidateAccountPasscodeResponse> listener = new ResponseListener<ValidateAccountPasscodeResponse>()
        {
            @Override
            public void onGoodResponse(ValidateAccountPasscodeResponse response)
            {
                mProgressBar.setVisibility(View.GONE);
                // The payload is read without a null check, so a good response is expected to
                // carry data.
                String licences_status = response.getData().getLicenseStatus();

                if (licences_status.equals("0"))
                {
                    IAccountManager manager = IxraniaAccountManager.getInstance();
                    manager.setIsSignedIn(true);
                    manager.setAccount(account);
                    manager.setUserNameAndPassword(account, password);
                    //region Segment
                    if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment))
                    {
                        // The analytics user id joins account id and product id with an
                        // underscore, e.g. "123" and "45" give "123_45"; it is sent only when both
                        // enable_segment and use_analytics are true.
                        String userId = IxraniaAccountManager.getInstance().getAccountId() + "_" + ((IxraNiaApplication) getApplication()).getProductId();
                        if(getResources().getBoolean(R.bool.use_analytics)) {
                            Analytics.with(getApplicationContext()).identify(userId, new Traits()
                                    .putName(account), null);
                        }

                    }
                    //endregion
                    mPreferences.edit().putString("com.poccadotapps.ixrania.PRIVACY_SHOWN", "1").commit();
                    IxraniaAccountManager.getInstance().setStaySignedIn(mStaySignedInstate);
                    // This success path hands off to the flow mediator without calling finish()
                    // itself.
                    getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);

                }
                else if (licences_status.equals("10"))
                {
                    // checkSavedPurchaseData returning 0 means no purchase upload is pending, so
                    // the purchase dialog can be offered.
                    if ( purchaseScreenEnable && checkSavedPurchaseData() == 0)
                    {
                        showPurchaseWarningDialog();
                    }
                    else
                    {
                        String text = getString(R.string.ErrorCodes_INACTIVE_ACCOUNT);
                        DialogCreator.showErrorDialog(SignInActivity.this,text);
                    }
                }
                else if (licences_status.equals("21"))
                {
                    String text = getString(R.string.ErrorCodes_ACCOUNT_DOES_NOT_SUPPORT_MOBILE);
                    DialogCreator.showErrorDialog(SignInActivity.this, text);
                }
                else
                {
                    if (purchaseScreenEnable && checkSavedPurchaseData() == 0)
                    {
                        showPurchaseWarningDialog();
                    }
                    else
                    {
                        String text = getString(R.string.ErrorCodes_OUT_OF_REG);
                        DialogCreator.showErrorDialog(SignInActivity.this, text);
                    }
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity status)
            {
                mProgressBar.setVisibility(View.GONE);
                String errorStr = status.getString(SignInActivity.this);
                DialogCreator.showErrorDialog(SignInActivity.this, errorStr);
            }
        };

        // The parent listener shows the error dialog; the override only adds hiding the progress
        // bar.
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this)
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        };

        BaseRequest.UrlPrefix prefix = BaseRequest.UrlPrefix.DEV;

        IxraNiaApplication ixraniaApp = (IxraNiaApplication) getApplication();
        Class<ValidateAccountPasscodeResponse> responseClass = ValidateAccountPasscodeResponse.class;
        String productId = ixraniaApp.getProductId();
        String accountId = IxraniaAccountManager.getInstance().getAccountId();

        Context appContext = getApplicationContext();
        ValidateAccountPasscodeRequest<ValidateAccountPasscodeResponse> validateAccountRequest = new ValidateAccountPasscodeRequest<>(responseClass, listener, errorListener, appContext, prefix);
        validateAccountRequest.setData(productId, accountId, password, ErrorCodes.OK.key());
        validateAccountRequest.setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(validateAccountRequest.getRequest());
    }

    /**
     * Full sign-in: on success the response data, account and credentials go to the account
     * manager, privacy and stay-signed-in choices are stored, the flow mediator is told, and the
     * activity finishes. Bad statuses and network errors both hide the progress bar and show a
     * dialog.
     */
    private void signIn(final String account, final String password)
    {
        // The device's time zone ID, such as "Europe/Paris", is sent with the request.
        String tzID = TimeZone.getDefault().getID();
        mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<SignInResponse> listener = new ResponseListener<SignInResponse>()
        {
            @Override
            public void onGoodResponse(SignInResponse response)
            {
                mProgressBar.setVisibility(View.GONE);
                IAccountManager accountManager = IxraniaAccountManager.getInstance();
                accountManager.setIsSignedIn(true);
                accountManager.setSignInData(response.getData());
                accountManager.setAccount(account);
                accountManager.setUserNameAndPassword(account, password);

                //region Segment
                if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment))
                {
                    String userId = IxraniaAccountManager.getInstance().getAccountId() + "_" + ((IxraNiaApplication) getApplication()).getProductId();
                    if(getResources().getBoolean(R.bool.use_analytics)) {
                        Analytics.with(getApplicationContext()).identify(userId, new Traits()
                                .putName(account), null);
                    }
                }
                //endregion
                mPreferences.edit().putString(PRIVACY_SHOWN, "1").commit();
                IxraniaAccountManager.getInstance().setStaySignedIn(mStaySignedInstate);
                getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
                finish();
            }

            @Override
            public void onBadResponse(StatusResponseEntity status)
            {
                mProgressBar.setVisibility(View.GONE);
                String errorStr = status.getString(SignInActivity.this);
                DialogCreator.showErrorDialog(SignInActivity.this, errorStr);
            }
        };

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(SignInActivity.this)
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        };

        BaseRequest.UrlPrefix prefix = BaseRequest.UrlPrefix.DEV;

        IxraNiaApplication ixraniaApp = (IxraNiaApplication) getApplication();
        Class<SignInResponse> responseClass = SignInResponse.class;
        String productId = ixraniaApp.getProductId();
        int platformId = ixraniaApp.getPlatformId();
        String deviceId = ixraniaApp.getDeviceId_2();

        SignInRequest.Builder<SignInResponse> builder = new SignInRequest.Builder<>(responseClass, listener, errorListener, getApplicationContext(), prefix);
        SignInRequest<SignInResponse> req  = builder
                .productId(productId)
                .platformId(platformId)
                .account(account)
                .password(password)
                .deviceId(deviceId)
                .tzId(tzID)
                .build();
        // The tag lets the button's cancelAll drop this request if the user clicks again.
        req.setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(req.getRequest());
    }

    /**
     * Requests a password email for the typed account. The confirmation message uses the email
     * from the response, falling back to the typed text when that is missing or blank. The
     * dialog's cancel-id button is labelled "send again" and calls this method again.
     */
    private void sendForgotPasswordEmail()
    {
        final String accountEmail = mAccountEditText.getText().toString();
        mProgressBar.setVisibility(View.VISIBLE);
        Class<ForgotPasswordEmailResponse> responseClass = ForgotPasswordEmailResponse.class;

        GenericVolleyErrorListener errorListener = new GenericVolleyErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        };

        ResponseListener<ForgotPasswordEmailResponse> listener = new ResponseListener<ForgotPasswordEmailResponse>()
        {
            @Override
            public void onGoodResponse(ForgotPasswordEmailResponse response)
            {
                mProgressBar.setVisibility(View.GONE);
                String email = "";
                if (response != null && response.getAccountData() != null && response.getAccountData().getEmail() != null)
                {
                    email = response.getAccountData().getEmail();
                }
                if (email.trim().isEmpty())
                {
                    email = accountEmail;
                }

                String msg = getResources().getString(R.string.send_forgot_password_msg, email);

                String title = getResources().getString(R.string.send_forgot_password_title);
                String okButtonText = getResources().getString(R.string.error_dialog_ok);
                String cancelButtonText = getResources().getString(R.string.send_forgot_password_send_again);

                DialogCreator.showNotificationDialogOnClick4(SignInActivity.this, title, "", msg,
                        okButtonText, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (v.getId() == R.id.error_dialog_cancel)
                                {
                                    sendForgotPasswordEmail();
                                }
                            }
                        },
                        cancelButtonText, true, "", 2, true);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status)
            {
                mProgressBar.setVisibility(View.GONE);
                Log.e(TAG, "Failed to Sent email to user " + status.getString(getApplicationContext()));
                DialogCreator.showErrorDialog(SignInActivity.this,status.getString(getApplicationContext()));
            }
        };
        SendForgotPasswordEmailRequest<ForgotPasswordEmailResponse> request = new SendForgotPasswordEmailRequest<>(responseClass, listener, errorListener, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        request.setData(accountEmail, getString(R.string.language_id), ErrorCodes.OK.key());
        // This request is not tagged, so the button's cancelAll does not cancel it.
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }
    //endregion

    //region Forgot password
    private void onForgotPasswordClick()
    {
        // The forgot_password_method resource selects an in-app screen, an external link or the
        // email request; a value outside these three cases does nothing.
        int type = getResources().getInteger(R.integer.forgot_password_method);
        ForgotPasswordMethodEnum fpme = ForgotPasswordMethodEnum.fromKey(type);
        switch (fpme)
        {
            case FORGOT_PASSWORD_METHOD_APP: //activating forget password call
                Intent intent = new Intent(this, forgotPasswordActivity.class);
                // mAccountName is null here if no validation click has happened yet.
                intent.putExtra("fp_accountName", mAccountName);
                intent.putExtra("langId", getIxraNiaApplication().getLanguage());
                startActivity(intent);
                break;

            case FORGOT_PASSWORD_METHOD_EXTERNAL_LINK:
                String externalLink = getResources().getString(R.string.forgot_password_mobile_link);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink)));
                break;

            case FORGOT_PASSWORD_METHOD_EMAIL:
                sendForgotPasswordEmail();
                break;
        }
    }
    //endregion

    //region Indexing - Goggle
    public Action getIndexApiAction() {
        // Builds the view action for Firebase user actions; onStart starts it and onStop ends it,
        // so each visible period is logged once.
        return Actions.newView("SignIn Page", Uri.parse("http://[ENTER-YOUR-URL-HERE]").toString());
    }

    @Override
    public void onStart() {
            super.onStart();

        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {

        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }
//end region

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {

        // Request code 100 is the PurchaseScreen result: a "purchasebackpressed" value of 0
        // completes sign-in with the saved purchase credentials, any other value is reset to 0 so
        // the next return is handled normally.
        if (requestCode == 100) {
            int isPurchaseBackPressed = mPreferences.getInt("purchasebackpressed",0);
            if(isPurchaseBackPressed == 0)
            {
                IAccountManager manager = IxraniaAccountManager.getInstance();
                manager.setIsSignedIn(true);
                manager.setAccount(mPurchaseAccount);
                manager.setUserNameAndPassword(mPurchaseAccount, mPurchasePassword);
                if (getApplicationContext().getResources().getBoolean(R.bool.enable_segment))
                {
                    String userId = IxraniaAccountManager.getInstance().getAccountId() + "_" + ((IxraNiaApplication)getApplication()).getProductId();
                    if(getResources().getBoolean(R.bool.use_analytics)) {
                        Analytics.with(getApplicationContext()).identify(userId, new Traits()
                                .putName(mPurchaseAccount), null);
                    }
                }
                getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
            }
            else{
                mPreferences.edit().putInt("purchasebackpressed",0).commit();
            }
        } else if(requestCode == SNSignUpActivity.REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                // The result Intent is read without a null check on RESULT_OK.
                String email = data.getStringExtra("email");
                String accountId = data.getStringExtra("accountId");
                IxraniaAccountManager.getInstance().setAccountId(accountId);
                IxraniaAccountManager.getInstance().setAccount(email);
                shouldSkipPassword = true;
                mAccountEditText.setText(email);
                mSignInButton.performClick();
            }
            else{
                String lang = mPreferences.getString("language", "ka");
                Utility.setLocale(getApplicationContext(),lang);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On the dialog button, use_nPay_sdk equal to 1 stores the account and an "openNpayProcess"
     * flag, marks the account signed in and hands off to the flow mediator; otherwise
     * PurchaseScreen opens with request code 100, handled in onActivityResult.
     */
    public void showPurchaseWarningDialog()
    {
        DialogCreator.showNotificationDialogOnClick(SignInActivity.this, "",
                getResources().getString(R.string.inactive_purchase_text),
                getResources().getString(R.string.notification_details_dialog_button),
                new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Boolean bShowNPayActivated = (getResources().getInteger(R.integer.use_nPay_sdk) == 1);
                        if (bShowNPayActivated)
                        {
                            mProgressBar.setVisibility(View.VISIBLE);

                            mPreferences.edit().putString("user", mAccountName).commit();
                            mPreferences.edit().putInt("openNpayProcess",1).commit();
                            IAccountManager manager = IxraniaAccountManager.getInstance();
                            manager.setAccount(mPurchaseAccount);
                            manager.setUserNameAndPassword(mPurchaseAccount, mPurchasePassword);

                            manager.setIsSignedIn(true);
                            getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
                        }
                        else
                        {
                            Intent intent = new Intent(SignInActivity.this, PurchaseScreen.class);
                            intent.putExtra("productType","3");

                            startActivityForResult(intent, 100);
                        }

                    }
                });
    }

    /**
     * Sends purchase details stored in preferences. A network error or bad status sets
     * "purchaseUpdatePending" to "1" and "accountState" to "2", which checkSavedPurchaseData later
     * reads; a good response clears the pending flag only when its status key is 0, and then hands
     * off to signInGood.
     */
    public void uploadPurchaseData() {
        Class<BaseResponse> responseClass = BaseResponse.class;

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this)
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                DialogCreator.showErrorDialog(SignInActivity.this, "volley error");
                super.onErrorResponse(error);
                mPreferences.edit().putString("purchaseUpdatePending","1").commit();
                mPreferences.edit().putString("accountState","2").commit();
            }
        };

        ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>()
        {
            @Override
            public void onGoodResponse(BaseResponse response)
            {
                if(response.getStatus().getStatus().key() == 0)
                {
                    mPreferences.edit().putString("purchaseUpdatePending","0").commit();
                }
                getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status)
            {
                Logger.e("signIn uploadPurchaseData", "onBadResponse");
                mPreferences.edit().putString("purchaseUpdatePending","1").commit();
                mPreferences.edit().putString("accountState","2").commit();

            }
        };

        BaseRequest.UrlPrefix prefix = BaseRequest.UrlPrefix.DEV;
        UploadPurchaseDataRequest<BaseResponse> request = new UploadPurchaseDataRequest<>(responseClass, listener, errorListener, getApplicationContext(), prefix);
        IxraNiaApplication ixraniaApp = (IxraNiaApplication) getApplication();
        String productId = ixraniaApp.getProductId();
        Object tag = getVolleyTag();

        request.setData(
                productId,
                1,
                mPreferences.getString("purchaseUser",""),
                mPreferences.getString("purchaseProductId",""),
                mPreferences.getString("orderId",""),
                mPreferences.getString("orderId",""),
                mPreferences.getString("purchaseTime",""),
                mPreferences.getString("purchaseUserTypeId",""),
                "",
                "2",
                mPreferences.getString("purchaseToken","")
        ).setTag(tag);
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    /**
     * Returns 1 only when "purchaseUpdatePending" is exactly "1"; missing or any other value
     * returns 0.
     */
    private int checkSavedPurchaseData() {
        String saveData = mPreferences.getString("purchaseUpdatePending", "0");
        if (saveData.equals("1")) {
            return 1;
        }
        return 0;
    }
    //endregion
    private void RequestPermission()
    {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            askForPermission(Manifest.permission.READ_PHONE_STATE, 1);
        }
        else
        {
            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);

            }
        }
    }

    private void askForPermission(String permission, int requestCode)
    {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {


        // An empty result array (an interrupted request) restarts the request without counting it.
        if(grantResults.length < 1)
        {
            RequestPermission();
            return;
        }

        // request codes are bit flags: 1 = phone state, 2 = external storage
        mPermissionsAsked |= requestCode;
        // Example: repeatedly denying phone state keeps the mask at 1, because RequestPermission
        // asks for phone state again, so only the count reaching 10 ends the loop; granting phone
        // then answering storage makes the mask 3.
        mPermissionsAskedCount++;

        switch (requestCode)
        {
            case 1:
                // Calls getDeviceId_2 as soon as phone state access is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    getIxraNiaApplication().getDeviceId_2();
                }
                break;
        }

        // While permissions are not approved, the user is sent to the settings explanation after
        // both codes were answered or 10 results arrived; otherwise the next request is made.
        if(!IG_PermissionsUtils.isApprovedPermission(getApplicationContext()))
        {
            if ((mPermissionsAsked == 3) || mPermissionsAskedCount >= 10)
            {
                explainAndSettings();
            } else {
                RequestPermission();
            }
        }
    }

    /**
     * Returns at once when permissions are already approved; otherwise the explanation dialog's
     * button starts the permission requests.
     */
    private void initialExplain()
    {
        if(IG_PermissionsUtils.isApprovedPermission(getApplicationContext()))
        {
            return;
        }
        String msg = getString(R.string.permissions_explanation);
        String title = getString(R.string.permissions_explanation_title);
        String cancel = getString(R.string.ok_got_it);
        DialogCreator.showNotificationDialogOnClick(SignInActivity.this, title, msg, cancel,  new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RequestPermission();
            }
        });
    }

    /**
     * The cancel button closes the screen; the OK button opens this app's details page in system
     * settings and sets mCanAskForPermissions so requests resume when the window regains focus.
     */
    private void explainAndSettings()
    {
        String msg = getString(R.string.discard_permission_explanation);
        String title = getString(R.string.permissions_explanation_title);
        String cancel = getString(R.string.multiple_facebook_accounts_tip_got_it);

        DialogCreator.showNotificationDialogGlobalListener(SignInActivity.this, title, msg, cancel, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.error_dialog_cancel:
                                    finish();
                                    break;
                    case R.id.error_dialog_ok:
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    mCanAskForPermissions = true;
                                    break;
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The flag is cleared before requesting, so returning from settings triggers only one new
        // request.
        if (hasFocus && mCanAskForPermissions)
        {
            mCanAskForPermissions = false;
            RequestPermission();
        }
    }

    private static boolean isEmailValid(String email)
    {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Exactly ten ASCII digits: "0551234567" passes, "+15551234567" or "055 123 4567" fail.
     */
    private static boolean isMobileNumberValid(String mobileNumber)
    {
        return mobileNumber.matches("[0-9]{10}");
    }

    /**
     * Fluent builder for launching this activity; each setter returns the same Starter so calls
     * can be chained before start(). Unset values keep the defaults here, including
     * validateAccount false and an empty error string.
     */
    public static class Starter
    {
        private String mAccount;
        private BrandFlowData.AccountStringType mAccountStringType = BrandFlowData.AccountStringType.DEFAULT;
        private boolean mSignUpFlow = false;
        private boolean mValidateAccount = false;
        private boolean mClearTop = false;
        private boolean mIsRelogin = false;
        private boolean mNoAnimation = false;
        private String mErrorString = "";
        private int mErrorCode = 0;

        private final Activity mSrcActivity;

        public Starter(Activity activity)
        {
            mSrcActivity = activity;
        }

        public void start()
        {
            Intent intent = new Intent(mSrcActivity, SignInActivity.class);


            // The caller's extras are copied first so the explicit values written below replace
            // any entries with the same keys.
            intent.putExtras(mSrcActivity.getIntent());

            intent.putExtra("ACCOUNT_STRING_TYPE_TAG", mAccountStringType.key());
            intent.putExtra(Keys.VALIDATE_ACCOUNT, mValidateAccount);
            intent.putExtra(Keys.SIGN_UP_FLOW, mSignUpFlow);
            intent.putExtra(Keys.ACCOUNT, mAccount);
            intent.putExtra(Keys.IS_RELOGIN, mIsRelogin);
            intent.putExtra(Keys.ERROR_STRING, mErrorString);
            intent.putExtra(Keys.ERROR_CODE, mErrorCode);

            // Either flag starts the screen in a new task and clears the existing task, so no
            // earlier activity stays beneath it.
            if (mClearTop || mIsRelogin)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            if(mNoAnimation)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

            mSrcActivity.startActivity(intent);
        }

        public Starter accountStringType(BrandFlowData.AccountStringType accountStringType)
        {
            this.mAccountStringType = accountStringType;
            return this;
        }

        public Starter clearTop(boolean clearTop)
        {
            this.mClearTop = clearTop;
            return this;
        }

        public Starter validateAccount(boolean validateAccount)
        {
            this.mValidateAccount = validateAccount;
            return this;
        }

        public Starter signUpFlow(boolean signUpFlow)
        {
            this.mSignUpFlow = signUpFlow;
            return this;
        }

        public Starter isRelogin(boolean isRelogin)
        {
            this.mIsRelogin = isRelogin;
            return this;
        }

        public Starter account(String account)
        {
            this.mAccount = account;
            return this;
        }

        public Starter errorString(String errorString)
        {
            this.mErrorString = errorString;
            return this;
        }

        public Starter errorCode(int errorCode)
        {
            this.mErrorCode = errorCode;
            return this;
        }

        public Starter noAnimation(boolean value)
        {
            this.mNoAnimation = value;
            return this;
        }
    }
}
