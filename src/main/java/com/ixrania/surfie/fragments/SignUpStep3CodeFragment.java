/*
 * Builds the code-entry screen for the account passed to getInstance. On next, it sends the typed
 * code, the application's product id and the account in a ValidateSignCodeRequest tagged with this
 * fragment's Volley tag, and shows the progress bar while the request runs. Both server callbacks
 * hide the bar: a good answer goes to the activity, which must implement IOnGoodResponseListener,
 * and a bad one shows the status text in an error dialog. Network failures go to
 * ErrorDialogVolleyErrorListener.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.ValidateSignCodeRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ValidateSignCodeResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

/**
 * Sign-up step 3: the code mailed to the account. The server checks it, and a good answer goes to
 * the activity's IOnGoodResponseListener.
 */
public class SignUpStep3CodeFragment extends SignUpBaseFragment {
    private static final String ACCOUNT = "ACCOUNT";

    public static SignUpStep3CodeFragment getInstance(String account) {
        SignUpStep3CodeFragment fragment = new SignUpStep3CodeFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sign_up_step3, container, false);
        final EditText code = v.findViewById(R.id.sign_up_code_EditText);
        final ProgressBar progressBar = v.findViewById(R.id.sign_up_step_wait);
        // The account is read once and captured by the click listener, so every request from this
        // screen uses the same account.
        final String account = getArguments().getString(ACCOUNT);
        ((TextView) v.findViewById(R.id.sign_up_step_title)).setText(getString(R.string.sign_up_code_title, account));

        v.findViewById(R.id.sign_up_step_next_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning early keeps the progress bar hidden and sends nothing while the field
                // is empty.
                if (code.getText().length() == 0) {
                    DialogCreator.showErrorDialog(getActivity(), getString(R.string.error_empty_textfield));
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // A new request is built on each tap, so repeated taps queue separate requests.
                ValidateSignCodeRequest<ValidateSignCodeResponse> request = new ValidateSignCodeRequest<>(
                        ValidateSignCodeResponse.class, new ResponseListener<ValidateSignCodeResponse>() {
                            // The cast cannot be checked at runtime because of erasure; an
                            // activity that does not take ValidateSignCodeResponse fails later,
                            // where it uses the value.
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onGoodResponse(ValidateSignCodeResponse response) {
                                progressBar.setVisibility(View.GONE);
                                ((IOnGoodResponseListener<ValidateSignCodeResponse>) getActivity()).onGoodResponse(response);
                            }

                            @Override
                            public void onBadResponse(StatusResponseEntity status) {
                                progressBar.setVisibility(View.GONE);
                                // status.getString builds the message text using the activity as
                                // its context.
                                DialogCreator.showErrorDialog(getActivity(), status.getString(getActivity()));
                            }
                        }, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV);
                // The fragment's tag lets SignUpBaseFragment.onDestroy cancel this request, so its
                // callbacks do not run once the step is gone and getActivity would return null.
                request.setData(getIxraNiaApplication().getProductId(), account, code.getText().toString())
                        .setTag(getVolleyFragmentTag());
                // getRequest gives the underlying Volley request, which the communicator's queue
                // then runs.
                mCommunicator.addToRequestQueue(request.getRequest());
            }
        });
        return v;
    }

    @Override
    protected int getMenuOptionStringResource() {
        return 0;
    }
}
