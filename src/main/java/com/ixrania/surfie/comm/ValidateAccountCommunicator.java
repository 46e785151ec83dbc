/*
 * Wraps one validate-account call for a screen. The caller sets a tag and any of four optional
 * listeners, then calls request. request shows the progress bar, builds the request with the
 * account, the device id and the application's product id, and queues it on the shared
 * Communicator. The answer is routed inside the anonymous ResponseListener, and the progress bar
 * is hidden on every outcome, including network failure. Listener fields are read when the answer
 * arrives, so a listener set after request but before the answer still takes part.
 */
package com.ixrania.surfie.comm;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.interfaces.IOnResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Asks the server whether an account exists, with a spinner, and hands the answer to whichever
 * listeners the screen set:
 * <ul>
 * <li>an existing account: the response-status-ok listener, else the status-ok listener;</li>
 * <li>an unknown account: the account-not-exists listener, else the response listener's bad
 * branch;</li>
 * <li>any other status: the response listener's bad branch, else the sign-up-status-ok listener
 * (the account exists, in another state), else an error dialog.</li>
 * </ul>
 * An existing account becomes the account manager's account (a purchase made before sign-in is
 * uploaded for it).
 */
public class ValidateAccountCommunicator {
    /**
     * Shown when a request starts and hidden by each of the three callbacks.
     */
    private final ProgressBar mProgressBar;
    /**
     * Applied in request; if setTag is never called, the request goes out with a null tag.
     */
    private Object mTag;
    private IOnGoodResponseListener<Void> mAccountNotExistsListener;
    private IOnGoodResponseListener<Void> mSignUpResponseStatusOkListener;
    private IOnGoodResponseListener<ValidateAccountResponse> mStatusOkListener;
    private IOnResponseListener<ValidateAccountResponse> mResponseStatusOkListener;

    public ValidateAccountCommunicator(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setAccountNotExistsListener(IOnGoodResponseListener<Void> listener) {
        mAccountNotExistsListener = listener;
    }

    public void setSignUpResponseStatusOkListener(IOnGoodResponseListener<Void> listener) {
        mSignUpResponseStatusOkListener = listener;
    }

    public void setStatusOkListener(IOnGoodResponseListener<ValidateAccountResponse> listener) {
        mStatusOkListener = listener;
    }

    public void setResponseStatusOkListener(IOnResponseListener<ValidateAccountResponse> listener) {
        mResponseStatusOkListener = listener;
    }

    public void request(final Activity activity, final String account, String deviceId) {
        // The activity's application must be IxraNiaApplication. It serves as the request's
        // context and as the source of the product id.
        IxraNiaApplication app = (IxraNiaApplication) activity.getApplication();
        mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<ValidateAccountResponse> listener = new ResponseListener<ValidateAccountResponse>() {
            @Override
            public void onGoodResponse(ValidateAccountResponse response) {
                mProgressBar.setVisibility(View.GONE);
                // The account is stored before any listener runs, so listeners can already read it
                // from the manager.
                IxraniaAccountManager.getInstance().setAccount(account);
                // The response listener takes precedence over the status-ok listener. When neither
                // is set, only the account is stored.
                if (mResponseStatusOkListener != null) {
                    mResponseStatusOkListener.onGoodResponse(response);
                } else if (mStatusOkListener != null) {
                    mStatusOkListener.onGoodResponse(response);
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                mProgressBar.setVisibility(View.GONE);
                // The not-exists listener is used only for status key 1. With any other status, or
                // with that listener unset, the chain continues below.
                if (status.getStatus() == ErrorCodes.INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST
                        && mAccountNotExistsListener != null) {
                    mAccountNotExistsListener.onGoodResponse(null);
                } else if (mResponseStatusOkListener != null) {
                    mResponseStatusOkListener.onBadResponse(status);
                } else if (mSignUpResponseStatusOkListener != null) {
                    // Reached only when no response listener is set; this listener receives null,
                    // not the status.
                    mSignUpResponseStatusOkListener.onGoodResponse(null);
                } else {
                    // Fallback when no listener applies: the user sees the status's own text.
                    DialogCreator.showErrorDialog(activity, status.getString(activity));
                }
            }
        };

        ValidateAccountRequest<ValidateAccountResponse> request = new ValidateAccountRequest.Builder<>(
                ValidateAccountResponse.class, listener, new ErrorDialogVolleyErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, app, BaseRequest.UrlPrefix.DEV)
                .account(account)
                .deviceId(deviceId)
                .productId(app.getProductId())
                .build();
        request.setTag(mTag);
        Communicator.getInstance(activity).addToRequestQueue(request.getRequest());
    }
}
