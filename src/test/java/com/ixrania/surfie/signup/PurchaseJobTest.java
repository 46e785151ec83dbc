/*
 * Purchase screen tests on top of ServerTestBase's server and sign-in screen. fromLicenceWarning
 * signs in with an address the server reports as inactive, dismisses the resulting dialog and
 * returns the activity started next, which the tests treat as the purchase screen. products waits
 * until the list has an adapter, and row renders one row through that adapter. The paid test
 * creates PaidStore before any screen opens, so its binding is in place when the purchase screen
 * asks for products. It then checks the store calls, the activity result, the upload request and
 * sign-in's reaction, in that order.
 */
package com.ixrania.surfie.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.PurchaseScreen;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.purchase.PurchaseInentService;
import com.poccadotapps.ixrania.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Map;

/**
 * The purchase screen from the licence warning and the drawer (unpaid stand-in), an empty
 * product list, and a paid purchase from a test-only store.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest extends ServerTestBase {

    private int backPressed() {
        // Reads the count kept under "purchasebackpressed", 0 when it was never written; one leave
        // from the purchase screen is expected to make it 1.
        return PreferenceManager.getDefaultSharedPreferences(mApp).getInt("purchasebackpressed", 0);
    }

    private Activity fromLicenceWarning(SignInActivity signIn) throws Exception {
        type(signIn, R.id.sign_in_username_EditText, "inactive@ixrania.test");
        click(signIn, R.id.sign_in_sign_inTextView);
        // The password field appears only after the server answers the first click, so typing
        // earlier would hit a hidden field.
        TestSupport.waitUntil(() -> signIn.findViewById(R.id.sign_in_password_EditText).isShown());
        type(signIn, R.id.sign_in_password_EditText, "secret10");
        ((CheckBox) signIn.findViewById(R.id.accept_privatcy_checkbox)).setChecked(true);
        click(signIn, R.id.sign_in_sign_inTextView);
        // The second click with the privacy box checked brings up the licence warning dialog; its
        // OK starts the purchase screen.
        TestSupport.waitUntil(() -> TestSupport.dialogMessage() != null);
        TestSupport.clickDialog(R.id.error_dialog_ok);
        return TestSupport.startNext(signIn);
    }

    private static ListView products(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.productsList);
        // The adapter is set only once products arrive, so counting rows before this wait would
        // see a null adapter.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static CheckedTextView row(ListView list, int i) {
        // Passing no convertView builds a fresh row each time, so isChecked reflects the list's
        // current choice and not a reused view.
        return (CheckedTextView) list.getAdapter().getView(i, null, list);
    }

    @Test
    public void licenceWarningListsProductsBuysNothingAndBackStaysOnSignIn() throws Exception {
        SignInActivity signIn = signInScreen();
        Activity screen = fromLicenceWarning(signIn);
        ListView list = products(screen);
        ViewGroup subTitles = screen.findViewById(R.id.productsSubstringView);
        assertEquals("Cancel at any time", ((TextView) subTitles.getChildAt(1)).getText());
        assertEquals(3, list.getCount());
        assertEquals("One year", row(list, 0).getText());
        assertTrue(row(list, 0).isChecked());
        // A click on row 1 moves the single check away from row 0.
        shadowOf(list).performItemClick(1);
        assertTrue(row(list, 1).isChecked() && !row(list, 0).isChecked());

        click(screen, R.id.sign_up_steps_in_app_next_Button);
        // With the unpaid billing from setUp, Next sends no buy intent, so no intent sender
        // request is recorded.
        assertNull(shadowOf(screen).getLastIntentSenderRequest());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(1, backPressed());
        // A cancelled result sent back to sign-in starts nothing and leaves sign-in open.
        shadowOf(signIn).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void drawerItemOpensPurchaseScreen() throws Exception {
        // The account is marked signed in before the overview is built, so the overview opens
        // instead of sending the user to sign in.
        IxraniaAccountManager.getInstance().setAccount("parent@ixrania.test");
        IxraniaAccountManager.getInstance().setIsSignedIn(true);
        Activity overview = Robolectric.buildActivity(FamilyOverviewActivity.class).setup().get();
        click(overview, R.id.drawer_family_overview_purchase_drawer);
        assertEquals(3, products(TestSupport.startNext(overview)).getCount());
    }

    @Test
    public void emptyProductListShowsLinkedErrorAndLeaves() throws Exception {
        // Stops the shared server and binds a new one on the same port, so the app's server URL
        // now reaches a server that answers only /getProductsId.
        mServer.stop();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", mServer.getPort()), 0);
        empty.createContext("/getProductsId", ex -> {
            // Status key 0 with an empty productList, subtitles and popup message.
            byte[] body = ("{\"status\":{\"key\":0},\"productsArray\":{\"popupMsg\":\"\",\"subTitlesList\":[],"
                    + "\"productList\":[]}}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        try {
            Activity screen = Robolectric.buildActivity(PurchaseScreen.class).setup().get();
            TestSupport.waitUntil(() -> TestSupport.dialogMessage() != null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
            // The dialog text carries at least one URLSpan, and the first one must point at the
            // support_link string.
            assertEquals(mApp.getString(R.string.support_link),
                    ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].getURL());
            TestSupport.clickDialog(R.id.error_dialog_ok);
            assertTrue(screen.isFinishing());
            assertEquals(1, backPressed());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void paidPurchaseIsConsumedUploadedForTheAccountAndSignsIn() throws Exception {
        PaidStore store = new PaidStore(mApp);
        SignInActivity signIn = signInScreen();
        Activity screen = fromLicenceWarning(signIn);
        ListView list = products(screen);
        // Two detail queries, inapp with one id and then subs with two, both made before the rows
        // show.
        assertEquals("[inapp:[ixrania.year.once], subs:[ixrania.yearly, ixrania.monthly]]", store.calls.toString());
        // A server title wins; an empty one takes the store's, cut before its "(".
        assertEquals("One year\n$9.99", row(list, 0).getText());
        // Row 2 has an empty server title, so the store title cut before "(" keeps its trailing
        // space: "ixrania.year.once " plus description and price on their own lines.
        assertEquals("ixrania.year.once \nd\n$9.99", row(list, 2).getText());

        shadowOf(list).performItemClick(2);
        click(screen, R.id.sign_up_steps_in_app_next_Button);
        // Index 2 is the first call after the two detail queries; the payload "1-0" is the value
        // the purchase data echoes back.
        assertEquals("buy:ixrania.year.once:inapp:1-0", store.calls.get(2));
        // The buy intent is launched under request code 101, and the result below is delivered
        // under the same code.
        assertEquals(101, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        shadowOf(screen).internalCallDispatchActivityResult(null, 101, Activity.RESULT_OK, new Intent().putExtra(
                "INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.7\",\"productId\":\"ixrania.year.once\","
                        + "\"purchaseTime\":\"17\",\"purchaseToken\":\"tok\",\"developerPayload\":\"1-0\"}"));
        // The token from the returned purchase data is consumed as soon as the result arrives.
        assertEquals("consume:tok", store.calls.get(3));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Robolectric only records started services, so the test takes the first recorded intent
        // with a component and runs PurchaseInentService by hand.
        Robolectric.buildService(PurchaseInentService.class, shadowOf(mApp).getAllStartedServices().stream()
                .filter(i -> i.getComponent() != null).findFirst().get()).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> !mServer.requests("uploadPurchaseData").isEmpty());
        Map<String, String> sent = mServer.requests("uploadPurchaseData").get(0);
        // The upload carries the signed-in address, the order and product ids from the purchase
        // data, and purchaseUserTypeId 1 with accountState 2.
        assertEquals("inactive@ixrania.test GPA.7 ixrania.year.once 1 2", sent.get("purchaseUser") + " "
                + sent.get("orderId") + " " + sent.get("purchaseProductId") + " " + sent.get("purchaseUserTypeId")
                + " " + sent.get("accountState"));

        // An OK result sent back to sign-in makes it open the overview.
        shadowOf(signIn).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        assertEquals(FamilyOverviewActivity.class.getName(),
                shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }
}
