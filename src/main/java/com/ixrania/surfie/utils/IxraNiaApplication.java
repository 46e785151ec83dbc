package com.ixrania.surfie.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.poccadotapps.ixrania.R;

import java.util.UUID;

/**
 * The application: brand values the requests send, this install's device id, and the flow
 * manager that moves between screens.
 */
public class IxraNiaApplication extends Application {
    private static final String DEVICE_ID_2 = Keys.PACKAGE + "DEVICE_ID_2";
    private static final int PLATFORM_ANDROID = 2;
    private static final int USER_TYPE_PARENT = 1;

    private static IxraNiaApplication sInstance;

    private IAppFlowMediator mAppFlowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mAppFlowManager = new AppFlowManager();
    }

    public static IxraNiaApplication getInstance() {
        return sInstance;
    }

    public IAppFlowMediator getAppFlowManager() {
        return mAppFlowManager;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * This install's id, made on first use and again by generateIds. Not getDeviceId: Context has
     * one of its own.
     */
    public String getDeviceId_2() {
        String id = prefs().getString(DEVICE_ID_2, null);
        if (id == null) {
            generateIds();
            id = prefs().getString(DEVICE_ID_2, null);
        }
        return id;
    }

    public void generateIds() {
        prefs().edit().putString(DEVICE_ID_2, UUID.randomUUID().toString()).commit();
    }

    public String getProductId() {
        return getString(R.string.brand_product_id);
    }

    public int getPlatformId() {
        return PLATFORM_ANDROID;
    }

    public int getUserType() {
        return USER_TYPE_PARENT;
    }

    /**
     * The language the user chose in the drawer; "ka" until one is chosen.
     */
    public String getLanguage() {
        return prefs().getString("language", "ka");
    }

    public String getImageSize() {
        return String.valueOf(getResources().getDisplayMetrics().densityDpi);
    }

    public void signOut() {
        IxraniaAccountManager.getInstance().setIsSignedIn(false);
        IxraniaAccountManager.getInstance().setToken("");
    }
}
