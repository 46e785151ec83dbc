/*
 * Checks that need no server. FamilyOverviewCardView picks images and a mask from one child's
 * data. ChildDataResponseEntity round-trips through the child_data table. DrawerFamilyOverview
 * reports a tab for each item. Children are parsed from short JSON through the app's shared Gson
 * instance, so omitted fields take whatever defaults the entity gives them.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrania.surfie.enums.DrawerFamilyOverviewTabs.*;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.DrawerFamilyOverview;
import com.ixrania.surfie.views.FamilyOverviewCardView;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the overview rests on: a card's art, a child_data row, the drawer's items.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewRulesTest {

    private static ChildDataResponseEntity child(String json) {
        // Gson's fromJson reads leniently, which is why single quotes and unquoted keys parse.
        return cacheUtils.getGsonObject().fromJson(json, ChildDataResponseEntity.class);
    }

    private static int shown(View card, int id) {
        ImageView image = card.findViewById(id);
        // A hidden view yields 0, so the expected table uses 0 for "not shown" and a resource id
        // otherwise.
        return image.getVisibility() != View.VISIBLE ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Gender figure, shared-device art by install status, marker by colour, mask and power button by mode. */
    @Test
    public void cardArtFollowsGenderInstallStatusMarkerAndMode() {
        FamilyOverviewCardView card = new FamilyOverviewCardView(Robolectric.setupActivity(Activity.class), null);
        int[] ids = {R.id.family_overview_card_child_sex_ImageView, R.id.family_overview_card_device_comp_ImageView,
                R.id.family_overview_card_device_tablet_ImageView, R.id.family_overview_card_marker, R.id.powerButton};
        // One card view is reused, so each setChildData must also clear whatever the previous
        // child turned on.
        String[] children = {
                "{gender:'BOY',installStatus:'INSTALLED_MOBILE',markerColor:'COLOR_GREEN',familyTimeMode:0}",
                "{gender:'NA_AKA_IT',installStatus:'INSTALLED_MOBILE',markerColor:'COLOR_RED',familyTimeMode:1}",
                "{installStatus:'INSTALLED_SHARED_DEVICE',familyTimeMode:2}",
                "{gender:'GIRL',familyTimeMode:7}"};
        // Row 2: a NA_AKA_IT gender shows no figure, a mobile install shows the tablet art, and
        // mode 1 shows the disabled power button. Rows 3 and 4: an absent marker colour falls back
        // to the gray marker, and modes 2 and 7 show no power button.
        int[][] art = {
                {R.drawable.boy_fig, 0, 0, R.drawable.cucumber_green_anim, 0},
                {0, 0, R.drawable.device_tablet, R.drawable.cucumber_red_anim, R.drawable.power_disabled},
                {0, R.drawable.device_comp, 0, R.drawable.cucumber_gray, 0},
                {R.drawable.girl_fig, 0, 0, R.drawable.cucumber_gray, 0}};
        // Only mode 0 leaves the card unmasked; even the unlisted mode 7 masks it.
        int[] mask = {View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE};
        for (int c = 0; c < children.length; c++) {
            card.setChildData(child(children[c]));
            for (int i = 0; i < ids.length; i++) {
                // The failure message appends the column index to the JSON, so a failure names
                // both the child and the view.
                assertEquals(children[c] + i, art[c][i], shown(card, ids[i]));
            }
            assertEquals(children[c], mask[c], card.findViewById(R.id.mask).getVisibility());
        }
    }

    /** A child row reads back as written; missing enums read as UNKNOWN / COLOR_NA / null. */
    @Test
    public void childRowRoundTripsThroughDb() {
        SQLiteDatabase db = ChildDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        ChildDataResponseEntity[] children = {child("{profileId:'2001',name:'Dan',gender:'BOY',installStatus:'INSTALLED_BOTH',"
                + "picUrl:'http://p/1',activity:'Online',familyTimeMode:1,markerColor:'COLOR_RED',showWhatsapp:1}"),
                child("{profileId:'2002',name:'Maya',gender:'ALIEN'}")};
        for (ChildDataResponseEntity c : children) {
            // replace rather than insert, so rerunning with the same keys does not fail on a
            // conflict.
            db.replace("child_data", null, c.toContentValue());
        }
        // Ordered by _id so the rows come back in the order written, matching the array.
        try (Cursor cursor = db.rawQuery("SELECT * FROM child_data ORDER BY _id", null)) {
            assertEquals(2, cursor.getCount());
            for (ChildDataResponseEntity c : children) {
                cursor.moveToNext();
                // Comparing the ContentValues of both sides checks every column written, not just
                // the ones read back below.
                assertEquals(c.toContentValue(), ChildDataResponseEntity.fromDb(cursor).toContentValue());
            }
        }
        ChildDataResponseEntity maya = children[1];
        // "ALIEN" is not a gender constant, so it reads as UNKNOWN. The absent marker colour and
        // install status give COLOR_NA and null.
        assertEquals("UNKNOWN COLOR_NA null", maya.getGender() + " " + maya.getMarkerColor() + " " + maya.getInstallStatus());
    }

    /** Each drawer item reports its own tab. */
    @Test
    public void drawerMapsItemsToTabs() {
        // Collects callbacks in click order, so the final equality checks both the mapping and
        // that each click reports exactly once.
        List<DrawerFamilyOverviewTabs> reported = new ArrayList<>();
        DrawerFamilyOverview drawer = new DrawerFamilyOverview(Robolectric.setupActivity(Activity.class), null);
        drawer.setOnDrawerFamilyOverviewTabClicked(new IOnDrawerFamilyOverviewTabClicked() {
            @Override
            public void onDrawerTabClicked(DrawerFamilyOverviewTabs tab) {
                reported.add(tab);
            }

            @Override
            public void onLanguageSettingChanged() {
            }
        });
        // Clicked in this order; the expected list below pairs with it position by position.
        int[] items = {R.id.drawer_family_overview_sign_out, R.id.drawer_family_overview_share_with_spouse,
                R.id.drawer_family_overview_share_with_friend, R.id.drawer_family_overview_about,
                R.id.drawer_family_overview_feedback, R.id.drawer_family_overview_contact_support,
                R.id.drawer_family_overview_deactivate_devices, R.id.drawer_family_overview_purchase_drawer,
                R.id.drawer_family_overview_machon_adler, R.id.drawer_family_overview_privacy_terms};
        for (int item : items) {
            drawer.findViewById(item).performClick();
        }
        assertEquals(List.of(SIGN_OUT, SHARE_WITH_SPOUSE, SHARE_WITH_FRIEND, ABOUT, FEEDBACK, CONTACT_SUPPORT,
                DEACIVATE_DEVICE, INAPP_PURCHASE, MACHON_ADLER, PRIVACY_TERMS), reported);
    }
}
