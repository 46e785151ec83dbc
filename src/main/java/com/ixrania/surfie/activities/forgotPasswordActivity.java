/*
 * Pre-fills an e-mail field from the launching intent; a send tap checks the field and then posts
 * a forgot-password request through the shared queue. A progress bar is shown while the request
 * runs and is hidden by both server-answer branches. A good answer shows a confirmation naming the
 * e-mail the server returned, and any other status shows that status's own message. Network and
 * parse failures go to the dialog error listener instead.
 */
package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SendForgotPasswordEmailRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ForgotPasswordEmailResponse;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

/**
 * The in-app forgot-password screen: the account's e-mail (given as "fp_accountName"), sent with
 * the language "langId"; the server's answer is shown in a dialog.
 */
public class forgotPasswordActivity extends BaseActivity {
    private EditText mEmail;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        mEmail = findViewById(R.id.forgot_password_email);
        mProgressBar = findViewById(R.id.forgot_password_wait);
        // A missing extra leaves the field empty, and the user can still type an address before
        // sending.
        mEmail.setText(getIntent().getStringExtra("fp_accountName"));
    }

    public void onSendClick(View view) {
        // Trimmed, so input made only of spaces counts as empty and no request is sent.
        String email = mEmail.getText().toString().trim();
        if (email.isEmpty()) {
            DialogCreator.showErrorDialog(this, getString(R.string.error_empty_textfield));
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        SendForgotPasswordEmailRequest<ForgotPasswordEmailResponse> request = new SendForgotPasswordEmailRequest<>(
                ForgotPasswordEmailResponse.class, new ResponseListener<ForgotPasswordEmailResponse>() {
                    @Override
                    public void onGoodResponse(ForgotPasswordEmailResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        DialogCreator.showMessageDialog(forgotPasswordActivity.this,
                                getString(R.string.send_forgot_password_msg, response.getAccountData().getEmail()),
                                getString(R.string.send_forgot_password_title));
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        mProgressBar.setVisibility(View.GONE);
                        DialogCreator.showErrorDialog(forgotPasswordActivity.this,
                                status.getString(forgotPasswordActivity.this));
                    }
                }, new ErrorDialogVolleyErrorListener(this), this, BaseRequest.UrlPrefix.DEV);
        // The status parameter is ErrorCodes.OK's key, 0. The tag comes from the base class, so
        // the queued request carries this screen's tag.
        request.setData(email, getIntent().getStringExtra("langId"), ErrorCodes.OK.key()).setTag(getVolleyTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.send_forgot_password_title);
    }

    @Override
    protected String getScreenName() {
        return "Forgot password screen";
    }
}
