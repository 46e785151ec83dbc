/*
 * Checks how the overview reacts to notifications. An intent carrying a notification action opens
 * the child screen on a set tab. NotificationActions maps integer keys back to actions. Unread
 * rows light a card's alert icon, and the menu and card icons open the notifications list.
 * received writes rows straight into the notifications table, so the screen reads them as if they
 * had been delivered. next walks the queue of started activities to the first intent for a given
 * screen.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixrania.surfie.activities.ChildActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Notification actions, the new-notification broadcast, the alert icon, the notifications list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends OverviewTestBase {

    private void received(String profileId, int isRead) {
        ContentValues row = new ContentValues();
        row.put("profile_id", profileId);
        // Only rows with is_read 0 light the alert icon; 1 marks a row as read.
        row.put("is_read", isRead);
        NotificationDbHelper.getInstance(mApp).getDatabase().insert("notifications_received_v3", null, row);
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Each call removes from the queue every intent it skips, so intents for other screens are
        // consumed.
        return next.getComponent().getClassName().equals(screen.getName()) ? next : next(from, screen);
    }

    @Test
    public void notificationActionOpensTheChildOnItsTab() throws Exception {
        FamilyOverviewActivity a = open(new Intent()
                .putExtra(Keys.NotificationAction.NEW_NOTIFICATION_ACTION, NotificationActions.ACTION_DISPLAY_TIME_SCREEN.key())
                .putExtra(Keys.NotificationAction.NEW_NOTIFICATION_CHILD_PROFILE_ID, "2002"), 2);
        // The screen is built from the very intent the overview started, so its extras decide the
        // title and the selected tab, index 2 here.
        Activity screen = Robolectric.buildActivity(ChildActivity.class, next(a, ChildActivity.class)).setup().get();
        assertEquals("Maya", screen.getTitle().toString());
        assertEquals(2, screen.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void fromKeyGivesEachActionAndNoActionForUnknownKeys() {
        for (NotificationActions action : NotificationActions.values()) {
            assertEquals(action, NotificationActions.fromKey(action.key()));
        }
        // 99 is not the key of any action, so fromKey falls back to ACTION_NO_ACTION.
        assertEquals(NotificationActions.ACTION_NO_ACTION, NotificationActions.fromKey(99));
    }

    @Test
    public void unreadRowsShowTheAlertAndTheListsOpenFromMenuAndCard() throws Exception {
        // Profile 2001 has only a read row and 2002 has an unread one, so card 0 hides the icon
        // and card 1 shows it.
        received("2001", 1);
        received("2002", 0);
        FamilyOverviewActivity a = open(null, 2);
        assertEquals(View.GONE, visibility(a, 0, R.id.family_overview_card_alerts_ImageView));
        assertEquals(View.VISIBLE, visibility(a, 1, R.id.family_overview_card_alerts_ImageView));

        received("2001", 0);
        // The broadcast makes the screen count unread rows again. until polls because the update
        // does not happen synchronously.
        a.sendBroadcast(new Intent(Keys.NotificationAction.NEW_NOTIFICATION_ACTION));
        until(() -> visibility(a, 0, R.id.family_overview_card_alerts_ImageView) == View.VISIBLE);

        shadowOf(a).clickMenuItem(R.id.menu_family_overview_alarm);
        // Opened from the menu, the list carries no profile id, so it is not narrowed to one
        // child.
        assertNull(next(a, NotificationsActivity.class).getStringExtra(Keys.NotificationIntent.profileId));
        cards(a).getChildAt(1).findViewById(R.id.family_overview_card_alerts_ImageView).performClick();
        Intent list = next(a, NotificationsActivity.class);
        assertEquals("2002", list.getStringExtra(Keys.NotificationIntent.profileId));
        Activity maya = Robolectric.buildActivity(NotificationsActivity.class, list).setup().get();
        // The list for 2002 holds its single row.
        assertEquals(1, ((ListView) maya.findViewById(R.id.notifications_list)).getAdapter().getCount());
    }
}
