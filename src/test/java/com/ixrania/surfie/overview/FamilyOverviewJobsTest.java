/*
 * Runs FamilyOverviewActivity as a signed-in user against a local backend and checks the jobs
 * reached from its cards, menu and drawer. These cover loading children into the list and the
 * child_data table, showing stored data on a restart, the empty state, the about, share and link
 * items, sign-out, device deactivation, drawer pages and language switching, deleting a child,
 * uploading a picture, and going back to sign-in. open fills the account manager as sign-in would
 * and builds the activity through mOverview, so tests can drive its lifecycle and fetch a
 * recreated instance. openParent also waits for the token and two cards and clears the queue of
 * started activities. The helpers read child_data directly and catch the next activity started
 * through the application's shadow.
 */
package com.ixrania.surfie.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixrania.surfie.BillingSupport;
import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.ChildActivity;
import com.ixrania.surfie.activities.DeviceListActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.BackendStandIn;

/**
 * The family overview of a signed-in user, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyOverviewJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    /**
     * The account manager is a singleton shared with the activity. Tests set it up before opening
     * the screen and read it back after sign-out.
     */
    private final IxraniaAccountManager mAccount = IxraniaAccountManager.getInstance();
    private BackendStandIn mServer;
    /**
     * A lambda cannot assign a local variable, so started() stores the caught intent in this field
     * from inside its wait condition.
     */
    private Intent mStarted;
    /**
     * Keeps the controller so tests can pause, stop and destroy the screen, and so pickedLanguage
     * can fetch the instance rebuilt after a language change.
     */
    private ActivityController<FamilyOverviewActivity> mOverview;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        BillingSupport.register(mApp);
        // Granting both permissions up front lets the overview take the code paths that need them
        // without a permission prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Signs in as the sign-in screen leaves it ("stay signed in") and opens the overview. */
    private FamilyOverviewActivity open(String account, String accountId, String password) {
        // setup() below runs create through resume at once, so the whole sign-in state must be in
        // place before building the activity.
        mAccount.setIsSignedIn(true);
        mAccount.setAccountId(accountId);
        mAccount.setUserNameAndPassword(account, password);
        mAccount.setStaySignedIn(true);
        mOverview = Robolectric.buildActivity(FamilyOverviewActivity.class).setup();
        return mOverview.get();
    }

    private FamilyOverviewActivity openParent() throws Exception {
        FamilyOverviewActivity a = open("parent@ixrania.test", "1001", "secret1");
        TestSupport.awaitToken();
        TestSupport.waitUntil(() -> cards(a) == 2);
        // Each call takes one queued started intent, and the loop ends on null. Afterwards
        // getNextStartedActivity only returns what the test itself triggers.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the family-time tutorial
        }
        return a;
    }

    private static int cards(Activity a) {
        ListView list = a.findViewById(R.id.family_overview_ListView);
        // An adapter that is not yet set counts as 0 cards, so waitUntil can poll before the list
        // is bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static ExpandableListAdapter profiles(Activity a) {
        return ((ExpandableListView) a.findViewById(R.id.family_overview_drawer_expandable_list)).getExpandableListAdapter();
    }

    private static void profileAction(Activity a, int child, int row) {
        a.findViewById(R.id.drawer_family_overview_child_profiles_settings).performClick();
        // Opening the profiles page first switches the drawer to the action rows. The row for
        // profile group `child`, action `row` is built fresh with no convertView or parent, and
        // clicked.
        profiles(a).getChildView(child, row, false, null, null).performClick();
    }

    private Intent started(View view) throws Exception {
        view.performClick();
        // The assignment sits inside the condition, so polling stops at the first non-null started
        // intent and leaves it in mStarted.
        TestSupport.waitUntil(() -> (mStarted = shadowOf(mApp).getNextStartedActivity()) != null);
        return mStarted;
    }

    private static List<String> dbRows(String column) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = ChildDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                .rawQuery("SELECT " + column + " FROM child_data ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    private static int background(Activity a, int id) {
        // Works only when the view's background is a plain ColorDrawable; the language rows are
        // compared this way.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void cardsFromServerKeptInDbRefreshAndTapOpensChild() throws Exception {
        FamilyOverviewActivity a = openParent();
        ListView list = a.findViewById(R.id.family_overview_ListView);
        View dan = list.getAdapter().getView(0, null, list);
        assertEquals("Dan", ((TextView) dan.findViewById(R.id.family_overview_card_name)).getText().toString());
        assertEquals("Online now", ((TextView) dan.findViewById(R.id.family_overview_card_status)).getText().toString());
        assertEquals(View.GONE, dan.findViewById(R.id.mask).getVisibility());
        assertEquals(List.of("Dan", "Maya"), dbRows("child_name"));

        shadowOf(a).clickMenuItem(R.id.menu_family_overview_refresh);
        // Opening the screen made the first getChildrenList call, so the refresh menu item should
        // bring the count to 2.
        TestSupport.waitUntil(() -> mServer.requests("getChildrenList").size() == 2);
        Intent child = started(dan);
        assertEquals(ChildActivity.class.getName(), child.getComponent().getClassName());
        // Tapping a card starts ChildActivity with that child's entity serialized under
        // Keys.CHILD_DATA.
        assertEquals("2001", ((ChildDataResponseEntity) child.getSerializableExtra(Keys.CHILD_DATA)).getProfileId());
    }

    @Test
    public void secondStartShowsStoredListBeforeServer() throws Exception {
        openParent();
        // Stopping the server before the second open means the two drawer profiles present right
        // after setup must come from stored data.
        mServer.stop();
        FamilyOverviewActivity again = Robolectric.buildActivity(FamilyOverviewActivity.class).setup().get();
        assertEquals(2, profiles(again).getGroupCount());
        TestSupport.waitUntil(() -> cards(again) == 2);
    }

    @Test
    public void noChildrenShowsEmptyStateOnFirstEntry() throws Exception {
        // Background tasks run on the main thread, so a crash in one fails the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FamilyOverviewActivity a = open("nochildren@ixrania.test", "1005", "secret5");
        View empty = a.findViewById(R.id.family_overview_no_profiles_layout);
        TestSupport.awaitToken();
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // A sum of 0 means the card list and the drawer profiles are both empty. The null check
        // below shows no tutorial was started.
        assertEquals(0, cards(a) + profiles(a).getGroupCount());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private String share(Activity a, int item) throws Exception {
        // Share items launch a chooser, so the text is read from the wrapped EXTRA_INTENT.
        return started(a.findViewById(item)).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aboutSharesAndLinks() throws Exception {
        FamilyOverviewActivity a = openParent();
        a.findViewById(R.id.drawer_family_overview_about).performClick();
        // The about dialog joins a fixed version line, the application's device id and the
        // account's device id.
        assertEquals("Version 1.0\nDevice: " + ((IxraNiaApplication) mApp).getDeviceId_2() + "\nDeviceId: "
                + mAccount.getPsDeviceId(), TestSupport.dialogMessage());

        String spouse = share(a, R.id.drawer_family_overview_share_with_spouse);
        assertTrue(spouse, spouse.matches("Let us protect our kids together: http://127\\.0\\.0\\.1:\\d+/t/\\w+"));
        assertTrue(mServer.requests("generateTinyUrl").get(0).get("longLink").matches(
                "https://www\\.ixrania\\.example/spouse\\?t=\\S+&a=parent@ixrania\\.test"));
        // With the server stopped, the friend share still yields its fixed text, so that item
        // needs no server call.
        mServer.stop();
        assertEquals("I protect my kids with this app: https://www.ixrania.example/get",
                share(a, R.id.drawer_family_overview_share_with_friend));

        int[] items = {R.id.drawer_family_overview_contact_support, R.id.drawer_family_overview_privacy_terms,
                R.id.drawer_family_overview_machon_adler};
        String[] urls = {"https://www.ixrania.example/support", "https://www.ixrania.example/privacy",
                "https://www.machon-adler.example/?brand=Ixrania&lang=ka"};
        for (int i = 0; i < items.length; i++) {
            // Intent does not compare by value, so each expected intent and each started one are
            // compared through their toUri(0) strings.
            assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[i])).toUri(0), started(a.findViewById(items[i])).toUri(0));
        }
    }

    @Test
    public void signOutDeletesDeviceAndClearsData() throws Exception {
        FamilyOverviewActivity a = openParent();
        int device = mAccount.getPsDeviceId();
        // The language preference is set just before sign-out; the last assertion checks that it
        // survives the data wipe.
        mPrefs.edit().putString("language", "en").commit();
        a.findViewById(R.id.drawer_family_overview_sign_out).performClick();
        assertEquals("Do you want to sign out?", TestSupport.dialogMessage());

        TestSupport.clickDialog(R.id.error_dialog_ok);
        assertEquals(SignInActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // The screen is destroyed after the sign-in screen starts. deleteDevice is sent
        // asynchronously with the account and its device id, so the test waits for it.
        mOverview.pause().stop().destroy();
        assertTrue(a.isFinishing());
        TestSupport.waitUntil(() -> !mServer.requests("deleteDevice").isEmpty());
        Map<String, String> delete = mServer.requests("deleteDevice").get(0);
        assertEquals("parent@ixrania.test " + device, delete.get("account") + " " + delete.get("psDeviceId"));
        assertFalse(mAccount.isSignedIn());
        // The concatenation is "" only if the account and the token are both empty strings; a null
        // would show up as "null".
        assertEquals("", mAccount.getAccount() + mAccount.getToken());
        // Sign-out removes the cached children file and every child_data row.
        assertFalse(new File(mApp.getFilesDir(), "getChildrenList").exists());
        assertEquals(List.of(), dbRows("_id"));
        assertEquals("en", mPrefs.getString("language", null));
    }

    @Test
    public void devicesListDeactivatesOne() throws Exception {
        Intent intent = started(openParent().findViewById(R.id.drawer_family_overview_deactivate_devices));
        Activity devices = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        // The device list is the first child of the content frame, so it is fetched that way
        // rather than by id.
        ListView list = (ListView) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Parent's phone", ((TextView) first.findViewById(R.id.device_row_name)).getText().toString());
        first.findViewById(R.id.device_row_deactivate).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        // Deactivating the first row sends its device id, 501, and the list shrinks from 2 rows to
        // 1.
        assertEquals("501", mServer.requests("deleteDevice").get(0).get("psDeviceId"));
    }

    @Test
    public void childProfilesAndLanguagePages() throws Exception {
        FamilyOverviewActivity a = openParent();
        ViewFlipper pages = a.findViewById(R.id.drawer_family_overview_viewFlipper);
        a.findViewById(R.id.drawer_family_overview_child_profiles_settings).performClick();
        // The drawer flipper shows page 0 for the main menu, 1 for profiles and 2 for languages.
        // Back from a sub-page returns to 0.
        assertEquals(1, pages.getDisplayedChild());
        assertEquals("Maya", ((ChildDataResponseEntity) profiles(a).getGroup(1)).getName());
        a.onBackPressed();
        assertEquals(0, pages.getDisplayedChild());

        // The selected language row's background is expected to be this color, first on en and
        // then on ka after the click.
        int highlight = a.getResources().getColor(R.color.aqua_haze);
        a.findViewById(R.id.drawer_family_overview_language).performClick();
        assertEquals(2, pages.getDisplayedChild());
        assertEquals(highlight, background(a, R.id.enLayout));
        a.findViewById(R.id.kaLayout).performClick();
        assertEquals(highlight, background(a, R.id.kaLayout));
        assertEquals("ka", mPrefs.getString("language", null));
        // Choosing ka stores the preference at once. Leaving the page rebuilds the overview, whose
        // title and drawer label then come from the ka strings.
        FamilyOverviewActivity ka = pickedLanguage(a);
        assertEquals("ჩემი ოჯახი", ka.getActionBar().getTitle());
        assertEquals("ენა", text(ka, R.id.drawer_family_overview_language));

        ka.findViewById(R.id.drawer_family_overview_language).performClick();
        ka.findViewById(R.id.enLayout).performClick();
        FamilyOverviewActivity en = pickedLanguage(ka);
        assertEquals("My family", en.getActionBar().getTitle());
        assertEquals("Language", text(en, R.id.drawer_family_overview_language));
    }

    /** Leaves the language page; returns the overview it recreates. */
    private FamilyOverviewActivity pickedLanguage(FamilyOverviewActivity a) throws Exception {
        // Back on the language page destroys this instance. Once it is destroyed, the controller
        // holds the rebuilt one.
        a.onBackPressed();
        TestSupport.waitUntil(a::isDestroyed);
        return mOverview.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteChildRefreshesWithoutIt() throws Exception {
        FamilyOverviewActivity a = openParent();
        // Group 1 is the second profile (2002), and action row 3 deletes it. Both the cards and
        // the drawer drop to one, and the table keeps only 2001.
        profileAction(a, 1, 3);
        TestSupport.waitUntil(() -> cards(a) == 1);
        assertEquals("2002", mServer.requests("deleteProfile").get(0).get("profileId"));
        assertEquals(1, profiles(a).getGroupCount());
        assertEquals(List.of("2001"), dbRows("_id"));
    }

    @Test
    public void changePictureUploadsAndReloads() throws Exception {
        FamilyOverviewActivity a = openParent();
        // Action row 0 of the first profile asks for a picture with ACTION_GET_CONTENT. A small
        // file is written and returned as the picked data.
        profileAction(a, 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(mApp.getCacheDir(), "picked.png");
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The test waits until the first row has a picture_url. The upload must carry the file
        // bytes Base64-encoded without line breaks, and the stored URL must end in the profile's
        // image path.
        TestSupport.waitUntil(() -> dbRows("picture_url").get(0) != null);
        Map<String, String> upload = mServer.requests("uploadChildImage").get(0);
        assertEquals("2001", upload.get("profileId"));
        assertEquals(Base64.encodeToString(Files.readAllBytes(image.toPath()), Base64.NO_WRAP), upload.get("image"));
        assertTrue(dbRows("picture_url").get(0).endsWith("/childImage/2001"));
    }

    @Test
    public void inactiveLicenceOrFailedValidationGoesBackToSignIn() throws Exception {
        FamilyOverviewActivity inactive = open("inactive@ixrania.test", "1002", "secret10");
        // An account whose licence is inactive makes the overview finish and start SignInActivity.
        // The screen is destroyed before the next open reuses mOverview.
        TestSupport.waitUntil(inactive::isFinishing);
        assertEquals(SignInActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        mOverview.pause().stop().destroy();

        FamilyOverviewActivity unknown = open("gone@ixrania.test", "9999", "secret9");
        TestSupport.waitUntil(unknown::isFinishing);
        Intent signIn = shadowOf(mApp).getNextStartedActivity();
        // When validation fails for an unknown account, sign-in opens with IS_RELOGIN true and the
        // stored password is cleared.
        assertTrue(signIn.getBooleanExtra("IS_RELOGIN", false));
        assertEquals("", mAccount.getPassword());

        // Its token never came: one that comes after the screen is closed loads nothing.
        mOverview.pause().stop().destroy();
        // The getChildrenList count is taken after the screen is destroyed. A token is then set
        // and time is advanced by 5000 ms plus a short real sleep. An unchanged count shows that
        // the late token loads nothing.
        int asked = mServer.requests("getChildrenList").size();
        mAccount.setToken("later");
        TestSupport.advance(5000);
        Thread.sleep(300);
        assertEquals(asked, mServer.requests("getChildrenList").size());
    }
}
