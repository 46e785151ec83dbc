package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.SignInResponseEntity;

/**
 * What the sign-in and sign-up screens record about the signed-in account.
 */
public interface IAccountManager {
    void setIsSignedIn(boolean signedIn);

    void setAccount(String account);

    void setUserNameAndPassword(String userName, String password);

    void setSignInData(SignInResponseEntity data);

    void setAccountId(String accountId);

    void setPsDeviceId(int psDeviceId);
}
