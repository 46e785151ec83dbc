/*
 * Tests a child's detail screen end to end against the local backend. signIn drives the sign-in
 * screen through the account and password steps to the family overview, card waits for a named
 * card in the overview list, and tapCard opens the screen that card starts. rows reads the list
 * adapter of the selected action-bar tab, so a tab's contents are compared as one '|'-joined
 * string. Further tests cover the item entity's defaults, a location notification opening the map
 * screen, and the expanding map view's radius at each end of its animation, read through
 * reflection.
 */
package com.ixrania.surfie.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixrania.surfie.BillingSupport;
import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.interfaces.IOnMapAnimation;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.ExpandingRoundMapView;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.BackendStandIn;

/**
 * A child's screen (web, apps and time tabs) from the overview's card, and the location map reveal.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildScreenTest {
    /**
     * Static because the static helpers signIn and post use it; signIn sets it again itself.
     */
    private static Application sApp;
    private BackendStandIn mServer;

    /**
     * One backend per test, stopped in tearDown, so the port is free when the next test starts its
     * own.
     */
    @Before
    public void setUp() throws Exception {
        sApp = RuntimeEnvironment.getApplication();
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Signs parent@, who chose English, in through the account and password steps; returns the
     * family overview.
     */
    public static Activity signIn() throws Exception {
        sApp = RuntimeEnvironment.getApplication();
        // Committed before the sign-in screen is created, so the English strings asserted later
        // match.
        PreferenceManager.getDefaultSharedPreferences(sApp).edit().putString("language", "en").commit();
        shadowOf(sApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BillingSupport.register(sApp);
        Activity signIn = Robolectric.buildActivity(SignInActivity.class,
                new Intent(sApp, SignInActivity.class).putExtra("SIGN_IN_KEY_VALIDATE_ACCOUNT", true)).setup().get();
        ((EditText) signIn.findViewById(R.id.sign_in_username_EditText)).setText("parent@ixrania.test");
        ((CheckBox) signIn.findViewById(R.id.accept_privatcy_checkbox)).setChecked(true);
        // The same button serves both steps: this tap submits the account, the tap below the
        // password.
        signIn.findViewById(R.id.sign_in_sign_inTextView).performClick();
        TestSupport.waitUntil(() -> signIn.findViewById(R.id.sign_in_password_EditText).isShown());
        ((EditText) signIn.findViewById(R.id.sign_in_password_EditText)).setText("secret1");
        signIn.findViewById(R.id.sign_in_sign_inTextView).performClick();
        // Volley answers arrive on the main looper, which waitUntil keeps idling until the sign-in
        // screen asks to start the overview.
        TestSupport.waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Activity overview = TestSupport.startNext(signIn);
        TestSupport.awaitToken();
        return overview;
    }

    private static View card(Activity overview, String name) throws Exception {
        ListView cards = overview.findViewById(R.id.family_overview_ListView);
        // Each round moves the looper clock 100 ms so delayed posts that fill the list can run,
        // then looks for the card again.
        TestSupport.waitUntil(() -> {
            TestSupport.advance(100);
            return card(cards, name) != null;
        });
        return card(cards, name);
    }

    private static View card(ListView cards, String name) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each card's tag holds its ChildDataResponseEntity; only the list's current child
            // views are searched, so a card scrolled out of view is not found.
            if (((ChildDataResponseEntity) cards.getChildAt(i).getTag()).getName().equals(name)) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    private static Activity tapCard(Activity overview, String name) throws Exception {
        card(overview, name).performClick();
        return TestSupport.startNext(overview);
    }

    /** The rows the shown tab lists. */
    private static String rows(Activity child) {
        // The tab's content must be a ListView as the first child of android.R.id.content; each
        // adapter item's string is followed by '|', so a tab with one row reads "row|".
        ListView list = (ListView) ((ViewGroup) child.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i)).append('|');
        }
        return rows.toString();
    }

    private static String showTab(Activity child, int tab, String expected) throws Exception {
        ActionBar bar = child.getActionBar();
        bar.selectTab(bar.getTabAt(tab));
        // Waits for the expected text because selecting a tab may first load its data from the
        // server.
        TestSupport.waitUntil(() -> rows(child).contains(expected));
        return rows(child);
    }

    private static void post(String method, String form) throws IOException {
        // Calls a backend method directly with a form body to change server data between steps;
        // opening the input stream sends the request and throws on an error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(sApp.getString(R.string.server_url) + method).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes());
        connection.getInputStream().close();
    }

    private static float field(Object object, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; an
            // unknown name fails the test.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return ((Number) field.get(object)).floatValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cardOpensTheTabsFilledFromTheServerAndCachedPerChild() throws Exception {
        Activity overview = signIn();
        Activity child = tapCard(overview, "Dan");
        assertEquals("Dan", child.getActionBar().getTitle());
        // Each row is its item's lines joined by newlines, so two sites give two '|'-ended rows.
        assertEquals("Wikipedia\nThe free encyclopedia\nEducation\nAllowed|Fun games\nOnline games\nGames\nBlocked|",
                showTab(child, 0, "Wikipedia"));
        assertEquals("Chess\nUsage: 50\nAllowed|", showTab(child, 1, "Chess"));
        assertEquals("Screen time\n01:35\nMost used: evening|", showTab(child, 2, "01:35"));

        // With the server gone, a second visit still shows Dan's answer; Maya has none cached.
        mServer.stop();
        assertTrue(rows(tapCard(overview, "Dan")).startsWith("Wikipedia"));
        assertEquals(sApp.getString(R.string.web_empty) + "|", rows(tapCard(overview, "Maya")));
    }

    @Test
    public void badStatusShowsItsDialogAndNoActivityTheEmptyStates() throws Exception {
        // Adds a child profile with no activity data before signing in, so its card appears in the
        // overview.
        post("addChild", "accountId=1001&name=Noa&gender=GIRL");
        Activity overview = signIn();
        Activity noa = tapCard(overview, "Noa");
        // Each tab of a child without items shows that tab's own empty text as its single row.
        showTab(noa, 0, sApp.getString(R.string.web_empty));
        showTab(noa, 1, sApp.getString(R.string.mobile_empty));
        showTab(noa, 2, sApp.getString(R.string.time_empty));

        // Removes on the server a profile the overview has already listed, so opening that card
        // gets an error status instead of data.
        post("deleteProfile", "account=1001&profileId=2002");
        tapCard(overview, "Maya");
        TestSupport.waitUntil(() -> TestSupport.dialogMessage() != null);
        assertEquals("This child profile does not exist on the account.", TestSupport.dialogMessage());
    }

    @Test
    public void itemDefaultsAndCategoryString() {
        Gson gson = cacheUtils.getGsonObject();
        // An empty JSON object yields the entity's defaults: empty strings and UNKNOWN enums, not
        // nulls.
        MobileWebItemResponseEntity item = gson.fromJson("{}", MobileWebItemResponseEntity.class);
        assertEquals("", item.getTitle() + item.getDescription() + item.getName() + item.getCategoriesString(sApp));
        assertEquals(MobileWebAction.UNKNOWN, item.getAction());
        assertEquals(MobileWebAction.UNKNOWN, item.getCurrentAction());
        assertEquals(PeriodOfDay.UNKNOWN, item.getMostUsedAt());
        assertEquals("", gson.fromJson("{category:[]}", MobileWebItemResponseEntity.class).getCategoriesString(sApp));
        // Categories become labels from the context's resources, joined with ", " in the order
        // given.
        assertEquals("Games, Education", gson.fromJson("{category:[GAMES,EDUCATION]}",
                MobileWebItemResponseEntity.class).getCategoriesString(sApp));
    }

    @Test
    public void locationNotificationRevealsTheMapAndBackClosesIt() throws Exception {
        Activity first = signIn();
        card(first, "Maya");
        // Empties the queue of started screens so the wait below ends only on a screen the new
        // overview starts.
        while (shadowOf(first).getNextStartedActivity() != null) {
            // the family-time tutorial the first overview opened
        }
        // The extras carry the location-screen action and profile id 2002, as a notification tap
        // would.
        Activity overview = Robolectric.buildActivity(FamilyOverviewActivity.class, new Intent(sApp, FamilyOverviewActivity.class)
                .putExtra(Keys.NotificationAction.NEW_NOTIFICATION_ACTION, NotificationActions.ACTION_DISPLAY_LOCATION_SCREEN.key())
                .putExtra(Keys.NotificationAction.NEW_NOTIFICATION_CHILD_PROFILE_ID, "2002")).setup().get();
        TestSupport.waitUntil(() -> {
            TestSupport.advance(100);
            // Moves the clock 100 ms per round so the overview's delayed work can start the
            // location screen.
            return shadowOf(overview).peekNextStartedActivity() != null;
        });
        DisplayMetrics screen = sApp.getResources().getDisplayMetrics();
        Activity location = TestSupport.startNext(overview);
        assertEquals("Maya", location.getActionBar().getTitle());
        ExpandingRoundMapView map = (ExpandingRoundMapView) ((ViewGroup) location.findViewById(android.R.id.content)).getChildAt(0);
        // Opened this way, the reveal starts at the screen centre, e.g. x 540 on a 1080-pixel-wide
        // screen.
        assertEquals(screen.widthPixels / 2, field(map, "mInitialXPosition"), 0);
        assertEquals(screen.heightPixels / 2, field(map, "mInitialYPosition"), 0);

        // It grows to the diagonal and stops there.
        TestSupport.advance(1000);
        double diagonal = Math.hypot(map.getWidth(), map.getHeight());
        // A second later the radius has passed the diagonal by less than 100 px, so growth stopped
        // close to it.
        assertTrue(field(map, "mRadius") > diagonal && field(map, "mRadius") < diagonal + 100);

        location.onBackPressed();
        // Back first starts the shrink; the screen finishes only once the animation ends, about a
        // second later.
        assertFalse(location.isFinishing());
        TestSupport.advance(1000);
        assertTrue(location.isFinishing());
    }

    @Test
    public void revealGrowsFromHalfTheLargerSideToTheDiagonalAndShrinksBackToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandingRoundMapView map = new ExpandingRoundMapView(activity);
        activity.setContentView(map);
        // Lets the view lay out so getWidth and getHeight are non-zero before the animation uses
        // them.
        TestSupport.advance(100);
        // -1 marks a callback that has not fired; the listener writes through an array because
        // captured locals must be effectively final.
        float[] radiusAt = { -1, -1 };
        map.setOnMapAnimationListener(new IOnMapAnimation() {
            @Override
            public void onMapIncreased() {
                radiusAt[0] = field(map, "mRadius");
            }

            @Override
            public void onMapDecreased() {
                radiusAt[1] = field(map, "mRadius");
            }
        });
        // With 80 and 60 as the last two arguments, the shrink below ends at radius 40, half the
        // larger of them.
        map.initMap(10, 20, 80, 60);
        map.startAnimation();
        TestSupport.advance(2000);
        double diagonal = Math.hypot(map.getWidth(), map.getHeight());
        // The radius recorded at onMapIncreased is at least the diagonal and less than 50 px past
        // it.
        assertTrue(diagonal > 0 && radiusAt[0] >= diagonal && radiusAt[0] < diagonal + 50);

        // The map is still drawn while it shrinks.
        int[] drawn = {0};
        map.addView(new View(activity) {
            @Override
            public void draw(Canvas canvas) {
                drawn[0]++;
            }
        }, 10, 10);
        map.endAnimation();
        // 50 ms into the shrink, before it ends, the view is drawn by hand onto a 100×100 bitmap
        // to count child draws.
        TestSupport.advance(50);
        map.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(drawn[0] > 0);
        TestSupport.advance(2000);
        assertEquals(40, radiusAt[1], 0);

        // Growing again starts from an empty path with the winding fill.
        map.startAnimation();
        // The path is private, so it is read by reflection; being empty shows the previous circle
        // was cleared before growing again.
        Path path = ReflectionHelpers.getField(map, "mCirclePath");
        assertTrue(path.isEmpty());
        assertEquals(Path.FillType.WINDING, path.getFillType());
    }
}
