package com.ixrania.surfie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.poccadotapps.ixrania.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers shared by the screens.
 */
public class Utility {
    /**
     * Screens lower than this (in dp) have no room for the walkthrough arrow.
     */
    private static final int SMALL_DEVICE_HEIGHT_DP = 520;

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Switches the app's resources to the language code, e.g. "en" or "ka".
     */
    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getSupportUrl(Context context) {
        return context.getString(R.string.support_link);
    }

    /**
     * Runs the text through Triple DES (keyVersion 3) or DES (any other version) with the brand's
     * link key, without padding, so the text's length must be a multiple of 8.
     */
    public static byte[] cryptFunc(String text, int mode, int keyVersion, Context context) throws Exception {
        String algorithm = keyVersion == 3 ? "DESede" : "DES";
        byte[] key = context.getString(R.string.share_link_key).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, keyVersion == 3 ? 24 : 8), algorithm));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Hides the walkthrough arrow on short screens.
     */
    public static void configArrowForSmallDevice(Activity activity, View arrow) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (metrics.heightPixels / metrics.density < SMALL_DEVICE_HEIGHT_DP) {
            arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a list inside a scrolling layout as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
