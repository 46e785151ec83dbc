/*
 * Drives the overview's main power button and each card's power button for a session that is
 * already migrated and shows two child cards. Each test checks icons, card masks and the
 * setFamilyTimeMode requests the server recorded. openMigrated writes the migration preference
 * before opening the screen, so the main button behaves as the migrated flow does. tapPower,
 * masked and modes are the shared helpers: tapPower returns a dialog only if one is showing,
 * masked polls card 1's mask, and modes flattens the recorded requests into "childId:mode" pairs
 * in request order.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.db.SessionManager;
import com.ixrania.surfie.dialogs.AllDevicesOfflineDialog;
import com.poccadotapps.ixrania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

/**
 * The power button and its two dialogs, after the tutorial migration.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTimeTest extends OverviewTestBase {
    private FamilyOverviewActivity mActivity;
    private ImageButton mPower;

    @Before
    public void openMigrated() throws Exception {
        // The preference has to be written before open so that the activity reads it during setup.
        new SessionManager(mApp).setPrefMigratedToMommyTime(true);
        // open does not return until the child list has been requested and both cards are laid
        // out.
        mActivity = open(null, 2);
        mPower = mActivity.findViewById(R.id.family_time_Button);
    }

    private int icon() {
        // Compares by source resource id rather than by drawable object, so assertions can name
        // R.drawable constants.
        return shadowOf(mPower.getDrawable()).getCreatedFromResId();
    }

    /** The modes the server was asked for, as "childId:mode". */
    private String modes() {
        // The main button sends childId -1. For example, all off, then child 2001 reopened, then
        // all on gives "-1:1 2001:0 -1:0".
        return mServer.requests("setFamilyTimeMode").stream().map(p -> p.get("childId") + ":" + p.get("mode"))
                .collect(Collectors.joining(" "));
    }

    /** Taps the power button; returns the dialog it shows, or null. */
    private Dialog tapPower() {
        mPower.performClick();
        // getLatestDialog can return an earlier, dismissed dialog, so a dialog counts only if it
        // is still showing. Null means the tap acted without asking.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void masked(boolean masked) throws Exception {
        // Polls card 1 only, because card 0 is expected to differ from it in the first test.
        until(() -> visibility(mActivity, 1, R.id.mask) == (masked ? View.VISIBLE : View.GONE));
    }

    @Test
    public void powerButtonTurnsAllDevicesOffAndACardTurnsOneOn() throws Exception {
        assertEquals(R.drawable.power_enabled, icon());
        Dialog dialog = tapPower();
        assertTrue(dialog instanceof AllDevicesOfflineDialog);
        dialog.findViewById(R.id.btnConfirm).performClick();
        masked(true);
        // Once masked, a card shows its own power button.
        assertEquals(View.VISIBLE, visibility(mActivity, 0, R.id.powerButton));
        assertEquals(R.drawable.power_disabled, icon());

        // Card 0's own button reopens only that child, which sends 2001:0, while card 1 stays
        // masked.
        cards(mActivity).getChildAt(0).findViewById(R.id.powerButton).performClick();
        until(() -> visibility(mActivity, 0, R.id.mask) == View.GONE);
        assertEquals(View.VISIBLE, visibility(mActivity, 1, R.id.mask));

        // Blocked: the button opens all devices, without a dialog.
        assertNull(tapPower());
        masked(false);
        assertEquals("-1:1 2001:0 -1:0", modes());
        assertEquals(R.drawable.power_enabled, icon());
    }

    @Test
    public void cancelInEitherDialogReEnablesEmptyMessageIsRefusedAndDontAskAgainHolds() throws Exception {
        // Tapping disables the main button while its dialog is open, and cancel must enable it
        // again.
        tapPower().findViewById(R.id.btnCancel).performClick();
        assertTrue(mPower.isEnabled());
        Dialog dialog = tapPower();
        assertFalse(mPower.isEnabled());
        dialog.findViewById(R.id.btnConfirmWithMsg).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        // Confirming while the message is still empty leaves the dialog open and sends nothing, as
        // the empty modes() below shows.
        message.findViewById(R.id.btnConfirm).performClick();
        assertTrue(message.isShowing());
        message.findViewById(R.id.btnCancel).performClick();
        assertTrue(mPower.isEnabled());
        assertEquals("", modes());

        dialog = tapPower();
        // Ticking this box makes every later tap act at once, without a dialog.
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.btnConfirmWithMsg).performClick();
        message = ShadowDialog.getLatestDialog();
        message.findViewById(R.id.msg2).performClick();
        message.findViewById(R.id.btnConfirm).performClick();
        assertFalse(message.isShowing());
        masked(true);
        // The message sent to the server is msg2's text.
        assertEquals(((TextView) message.findViewById(R.id.msg2)).getText().toString(),
                mServer.requests("setFamilyTimeMode").get(0).get("message"));
        assertNull(tapPower());
        masked(false);
        // With the box ticked, each tap toggles: on, then off, then on again, giving three -1
        // requests.
        assertNull(tapPower());
        masked(true);
        assertEquals("-1:1 -1:0 -1:1", modes());
    }

    @Test
    public void disabledModeMasksWithoutPowerButtonAndTheButtonOpens() throws Exception {
        // Sets mode 2 on the server as another device would. The screen only sees it after the
        // refresh menu item fetches again.
        post("setFamilyTimeMode", "accountId=1001&childId=-1&mode=2");
        shadowOf(mActivity).clickMenuItem(R.id.menu_family_overview_refresh);
        masked(true);
        // Mode 2 masks the card but hides its power button.
        assertEquals(View.GONE, visibility(mActivity, 1, R.id.powerButton));
        assertEquals(R.drawable.power_disabled, icon());
        assertNull(tapPower());
        masked(false);
        // The first entry is the posted change; the main button's tap then sends mode 0.
        assertEquals("-1:2 -1:0", modes());
    }
}
