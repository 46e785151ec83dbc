/*
 * Checks what FamilyOverviewActivity does after sign-in, depending on how many children are
 * installed: a prompt after the first child is added, the tutorial, moving the add button into the
 * bar, and the profile actions in the drawer. Setup, signIn, open, startedForResult, until, cards,
 * post and the mServer and mApp fields come from OverviewTestBase. The count passed to open is 0,
 * 1 or 2, matching the number of installed children in each test name. Request codes 769 and 130
 * identify the add-child and tutorial screens in the assertions.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.db.SessionManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The first child dialog, the tutorial and the add button into the bar; adding a child, a new
 * device, WhatsApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AddChildTest extends OverviewTestBase {

    private static String text(Activity a) {
        // Reads the message of a dialog screen that TestSupport.startNext launched from the
        // overview.
        return ((TextView) a.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void addedFirstChildAsksForAnotherAndConfirmAddsOne() throws Exception {
        signIn("nochildren@ixrania.test", "1005", "secret5");
        FamilyOverviewActivity a = open(null, 0);
        a.findViewById(R.id.family_overview_add_Button).performClick();
        Activity add = startedForResult(a, 769);
        ((EditText) add.findViewById(R.id.add_child_name)).setText("Noa");
        add.findViewById(R.id.add_child_girl).performClick();
        add.findViewById(R.id.add_child_button).performClick();
        until(add::isFinishing);
        // The add screen's result is passed back with no data. The overview then reloads, so the
        // test waits for one card and for the prompt together.
        shadowOf(a).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        until(() -> cards(a).getChildCount() == 1 && TestSupport.dialogMessage() != null);
        // Tapping add_child_girl is what makes the server receive gender GIRL.
        assertEquals("GIRL", mServer.requests("addChild").get(0).get("gender"));
        assertEquals(a.getString(R.string.first_child_added_text, "Noa"), TestSupport.dialogMessage());

        TestSupport.clickDialog(R.id.error_dialog_ok);
        // OK on the prompt opens the add-child screen again under 769. The migration flag is still
        // false here; the last test sets it to true.
        startedForResult(a, 769);
        assertFalse(new SessionManager(mApp).hasMigratedToMommyTime());
    }

    @Test
    public void oneInstalledChildCancelOpensTutorialThenAddButtonMovesToTheBar() throws Exception {
        // Deletes the second profile straight on the server before opening, which leaves a single
        // child.
        post("deleteProfile", "account=1001&profileId=2002");
        FamilyOverviewActivity a = open(null, 1);
        assertEquals(a.getString(R.string.first_child_added_text, "Dan"), TestSupport.dialogMessage());
        // While the first-child prompt is showing, the family-time button is not visible.
        assertFalse(a.findViewById(R.id.family_time_Button).isShown());

        TestSupport.clickDialog(R.id.error_dialog_cancel);
        Activity tutorial = startedForResult(a, 130);
        tutorial.findViewById(R.id.error_dialog_ok).performClick();
        shadowOf(a).receiveResult(tutorial.getIntent(), shadowOf(tutorial).getResultCode(), null);
        // After the tutorial returns, the coordinator view is removed from the layout. The
        // floating add button is GONE, and the add-child menu item and family-time button take its
        // place.
        until(() -> a.findViewById(R.id.coordinator) == null);
        assertEquals(View.GONE, a.findViewById(R.id.family_overview_add_Button).getVisibility());
        assertTrue(a.findViewById(R.id.menu_family_overview_add_child).isEnabled());
        assertTrue(a.findViewById(R.id.family_time_Button).isShown());
    }

    @Test
    public void twoInstalledChildrenGetTheTutorialOnceWithoutTheDialog() throws Exception {
        FamilyOverviewActivity a = open(null, 2);
        assertNull(TestSupport.dialogMessage());
        startedForResult(a, 130);
        // whatsappActive is stored just before the tutorial check.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        // The preference is removed and then waited for, because it is stored just before the
        // tutorial check. Once it is back, the second overview has passed that check, and no
        // started activity shows the tutorial is shown only once.
        prefs.edit().remove("whatsappActive").commit();
        FamilyOverviewActivity again = Robolectric.buildActivity(FamilyOverviewActivity.class).setup().get();
        until(() -> prefs.contains("whatsappActive"));
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void profilesShareTheInstallLinkThenAlmostDoneAndOpenWhatsApp() throws Exception {
        // With the migration flag set, the menu's add-child item still opens the add screen under
        // 769.
        new SessionManager(mApp).setPrefMigratedToMommyTime(true);
        FamilyOverviewActivity a = open(null, 2);
        shadowOf(a).clickMenuItem(R.id.menu_family_overview_add_child);
        assertEquals(769, shadowOf(a).getNextStartedActivityForResult().requestCode);

        a.findViewById(R.id.drawer_family_overview_child_profiles_settings).performClick();
        ExpandableListView profiles = a.findViewById(R.id.family_overview_drawer_expandable_list);
        ExpandableListAdapter adapter = profiles.getExpandableListAdapter();
        // getChildView(0, 1, ...) builds the second action row of the first profile, and
        // performClick runs that action: sharing the install link under request code 111.
        adapter.getChildView(0, 1, false, null, profiles).performClick();
        IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, share.requestCode);
        // The share goes out as a chooser, so the message is read from the wrapped EXTRA_INTENT.
        // It contains the first profile's id, 2001.
        assertEquals(a.getString(R.string.link_install_protection, "2001"),
                ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Returning RESULT_OK from the share opens the almost-done screen named for the first
        // child.
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.almost_done_text, "Dan"), text(TestSupport.startNext(a)));

        // Maya's profile has no WhatsApp protection.
        assertEquals(adapter.getChildrenCount(0) - 1, adapter.getChildrenCount(1));
        // Row 2 of the first profile opens the screen whose text uses the whatsapp_text string.
        adapter.getChildView(0, 2, false, null, profiles).performClick();
        assertEquals(a.getString(R.string.whatsapp_text, "Dan"), text(TestSupport.startNext(a)));
    }
}
