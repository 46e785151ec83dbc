package com.ixrania.surfie.utils;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.GenericVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;

import java.util.TimeZone;

/**
 * Gets the session token: signs the stored account in again, with its stored password or, when
 * none is kept (sign-up), as this already registered device, and keeps the token, account id and
 * device id of the answer.
 */
public class Authentication {
    private static final String TAG = "Authentication";
    private static final String REGISTERED_DEVICE_PASSWORD = "__NoNeedPassword__";
    private static final Authentication sInstance = new Authentication();

    public static Authentication getInstance() {
        return sInstance;
    }

    /**
     * @param force ask for a new token even when one is kept
     */
    public void runAuthProcess(boolean force) {
        final IxraniaAccountManager accountManager = IxraniaAccountManager.getInstance();
        if (!force && !accountManager.getToken().isEmpty()) {
            return;
        }
        IxraNiaApplication app = IxraNiaApplication.getInstance();
        String password = accountManager.getPassword();
        SignInRequest<SignInResponse> request = new SignInRequest.Builder<>(SignInResponse.class,
                new ResponseListener<SignInResponse>() {
                    @Override
                    public void onGoodResponse(SignInResponse response) {
                        accountManager.setSignInData(response.getData());
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        Logger.e(TAG, "no token: " + status.getString(IxraNiaApplication.getInstance()));
                    }
                }, new GenericVolleyErrorListener(), app, BaseRequest.UrlPrefix.DEV)
                .productId(app.getProductId())
                .platformId(app.getPlatformId())
                .account(accountManager.getAccount())
                .password(password.isEmpty() ? REGISTERED_DEVICE_PASSWORD : password)
                .deviceId(app.getDeviceId_2())
                .tzId(TimeZone.getDefault().getID())
                .build();
        Communicator.getInstance(app).addToRequestQueue(request.getRequest());
    }
}
