/*
 * Checks that opening the overview registers the device's push token under account 1001. It also
 * checks that the screen schedules an hourly repeating alarm whose intent starts
 * RegisterGcmIdService. The test cancels that alarm, opens the screen again and expects nothing
 * rescheduled, then runs the service by hand from the alarm's saved intent and expects a fresh
 * registration carrying the device id.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.gcm.RegisterGcmIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

import standin.push.PushTokenSource;

/**
 * The overview's push id registration and the hourly alarm that repeats it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends OverviewTestBase {

    @Test
    public void grantedDeviceRegistersItsPushIdAndTheHourlyAlarmRegistersAgain() throws Exception {
        open(null, 2);
        Map<String, String> registered = mServer.requests("registerPushId").get(0);
        assertEquals("1001", registered.get("accountId"));
        assertEquals(PushTokenSource.getToken(mApp), registered.get("pushId"));

        AlarmManager manager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(manager).peekNextScheduledAlarm();
        // 3600000 ms is one hour.
        assertEquals(3600000L, alarm.getIntervalMs());
        manager.cancel(alarm.operation);
        // A second opening after the cancel schedules no alarm, as the next line checks.
        Robolectric.buildActivity(FamilyOverviewActivity.class).setup();
        assertTrue(shadowOf(manager).getScheduledAlarms().isEmpty());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RegisterGcmIdService.class.getName(), service.getComponent().getClassName());

        // Counts the earlier requests so that the service's request can be read by index
        // afterwards.
        int before = mServer.requests("registerPushId").size();
        Robolectric.buildService(RegisterGcmIdService.class, service).create().startCommand(0, 1);
        until(() -> mServer.requests("registerPushId").size() > before);
        assertEquals(String.valueOf(IxraniaAccountManager.getInstance().getPsDeviceId()),
                mServer.requests("registerPushId").get(before).get("psDeviceId"));
    }
}
