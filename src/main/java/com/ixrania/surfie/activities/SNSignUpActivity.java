/*
 * Validates the sign-up form and sends one sign-up request built from the entered e-mail and
 * password. The request also carries the app's product, platform, device and user-type ids and the
 * device's time zone. A progress bar stays visible while the request is out. A good response
 * returns the trimmed e-mail and the server's account id to the caller; a bad one shows the status
 * text and leaves the form open for another try.
 */
package com.ixrania.surfie.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignUpRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.SignUpResponse;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.poccadotapps.ixrania.R;

import java.util.TimeZone;

/**
 * The web brand's sign-up form: e-mail and password create the account on the server, and the
 * screen returns RESULT_OK with the extras "email" and "accountId".
 */
public class SNSignUpActivity extends BaseActivity {
    /**
     * startForResult launches with this code, so the caller can tell this screen's result apart in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 34;

    private EditText mEmail;
    private EditText mPassword;
    private ProgressBar mProgressBar;

    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SNSignUpActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_sign_up_activity);
        mEmail = findViewById(R.id.sn_sign_up_email);
        mPassword = findViewById(R.id.sn_sign_up_password);
        mProgressBar = findViewById(R.id.sn_sign_up_wait);
    }

    public void onSignUpClick(View view) {
        final String email = mEmail.getText().toString().trim();
        // Only the e-mail is trimmed; the password is checked and sent as typed, so a password
        // made only of spaces passes.
        if (email.isEmpty() || mPassword.getText().length() == 0) {
            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));
            return;
        }
        // Hidden again by whichever response callback runs.
        mProgressBar.setVisibility(View.VISIBLE);
        IxraNiaApplication app = getIxraNiaApplication();
        // The builder collects the fields and build returns the request; tzId is a zone ID such as
        // "Europe/Paris".
        SignUpRequest<SignUpResponse> request = new SignUpRequest.Builder<>(SignUpResponse.class,
                new ResponseListener<SignUpResponse>() {
                    @Override
                    public void onGoodResponse(SignUpResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        // email is the trimmed value captured when the button was tapped, not the
                        // field's later content.
                        setResult(RESULT_OK, new Intent().putExtra("email", email)
                                .putExtra("accountId", response.getData().getAccountId()));
                        finish();
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        mProgressBar.setVisibility(View.GONE);
                        DialogCreator.showErrorDialog(SNSignUpActivity.this, status.getString(SNSignUpActivity.this));
                    }
                }, new ErrorDialogVolleyErrorListener(this), app, BaseRequest.UrlPrefix.DEV)
                .account(email)
                .password(mPassword.getText().toString())
                .productId(app.getProductId())
                .platformId(app.getPlatformId())
                .deviceId(app.getDeviceId_2())
                .userType(app.getUserType())
                .status(ErrorCodes.OK)
                .tzId(TimeZone.getDefault().getID())
                .build();
        // The tag ties the request to this screen's own Volley tag.
        request.setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.sn_sign_up_title);
    }

    @Override
    protected String getScreenName() {
        return "SN sign up screen";
    }
}
