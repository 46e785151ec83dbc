/*
 * A single eagerly built instance reads and writes the application object's default shared
 * preferences, looking them up again on every call. Setters commit at once, and getters fall back
 * to false, empty text or -1 when a key was never written. Sign-in and account validation copy
 * their response fields into the same keys. clear wipes the whole default preferences file, not
 * only these keys.
 */
package com.ixrania.surfie.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixrania.surfie.comm.responseentities.SignInResponseEntity;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Keys;

/**
 * The signed-in account, kept in the default preferences under the Keys names. The password is
 * kept as the token's base parameter, since a new token is asked for with it.
 */
public class IxraniaAccountManager implements IAccountManager {
    private static final IxraniaAccountManager sInstance = new IxraniaAccountManager();

    public static IxraniaAccountManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        // No context argument is needed, because the preferences are reached through
        // IxraNiaApplication.getInstance().
        return PreferenceManager.getDefaultSharedPreferences(IxraNiaApplication.getInstance());
    }

    @Override
    public void setIsSignedIn(boolean signedIn) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(Keys.SIGNED_IN, signedIn);
        // Nothing here ever writes false to WAS_EVER_SIGNED_IN, so signing out leaves it true
        // until clear() runs.
        if (signedIn) {
            editor.putBoolean(Keys.WAS_EVER_SIGNED_IN, true);
        }
        editor.commit();
    }

    public boolean isSignedIn() {
        return prefs().getBoolean(Keys.SIGNED_IN, false);
    }

    public boolean wasEverSignedIn() {
        return prefs().getBoolean(Keys.WAS_EVER_SIGNED_IN, false);
    }

    @Override
    public void setAccount(String account) {
        prefs().edit().putString(Keys.ACCOUNT, account).commit();
    }

    public String getAccount() {
        return prefs().getString(Keys.ACCOUNT, "");
    }

    public String getSignedUsername() {
        return getAccount();
    }

    @Override
    public void setUserNameAndPassword(String userName, String password) {
        // Both values go in one commit, so a reader never sees the new name paired with the old
        // password.
        prefs().edit().putString(Keys.ACCOUNT, userName).putString(Keys.TOKEN_BASE_PARAMS, password).commit();
    }

    public String getPassword() {
        return prefs().getString(Keys.TOKEN_BASE_PARAMS, "");
    }

    @Override
    public void setAccountId(String accountId) {
        prefs().edit().putString(Keys.ACCOUNT_ID, accountId).commit();
    }

    public String getAccountId() {
        return prefs().getString(Keys.ACCOUNT_ID, "");
    }

    @Override
    public void setPsDeviceId(int psDeviceId) {
        prefs().edit().putInt(Keys.PS_DEVICE_ID, psDeviceId).commit();
    }

    public int getPsDeviceId() {
        return prefs().getInt(Keys.PS_DEVICE_ID, -1);
    }

    public String getDeviceId(Context context) {
        // Unlike the other getters, this one reads no preference; it casts the application
        // context, which throws ClassCastException unless the app's Application class is
        // IxraNiaApplication.
        return ((IxraNiaApplication) context.getApplicationContext()).getDeviceId_2();
    }

    public void setToken(String token) {
        prefs().edit().putString(Keys.TOKEN, token).commit();
    }

    public String getToken() {
        return prefs().getString(Keys.TOKEN, "");
    }

    @Override
    public void setSignInData(SignInResponseEntity data) {
        // Each setter commits on its own, so these are three separate writes rather than one.
        setAccountId(data.getAccountId());
        setPsDeviceId(data.getPsDeviceId());
        setToken(data.getToken());
    }

    public void setValidateAccountData(ValidateAccountResponseEntity data) {
        SharedPreferences.Editor editor = prefs().edit().putString(Keys.ACCOUNT_ID, data.getAccountId());
        // -1 means the answer named no device, so the stored device id is kept. For example, 57 is
        // stored, while -1 leaves the old value.
        if (data.getIxraNiaDeviceId() != -1) {
            editor.putInt(Keys.PS_DEVICE_ID, data.getIxraNiaDeviceId());
        }
        editor.commit();
    }

    public void setStaySignedIn(boolean staySignedIn) {
        prefs().edit().putBoolean(Keys.STAY_SIGNEDIN, staySignedIn).commit();
    }

    public boolean getStaySignedIn() {
        return prefs().getBoolean(Keys.STAY_SIGNEDIN, false);
    }

    public void setHasGeoFlag(boolean hasGeo) {
        prefs().edit().putBoolean(Keys.GEO_MENU_SHOWN, hasGeo).commit();
    }

    public void setClearGeoFlag(boolean clearGeo) {
        prefs().edit().putBoolean(Keys.GEO_CLEAR, clearGeo).commit();
    }

    /**
     * Forgets everything kept in the default preferences.
     */
    public void clear() {
        // This also removes keys that other code wrote into the same default preferences file.
        prefs().edit().clear().commit();
    }
}
