/*
 * Sends requests through Communicator's shared queue to a local backend that is started before
 * each test and stopped after it, then checks which callback fired. Every request gets the same
 * three sinks: the generic listener fills mGood or mBad, and the error listener fills mError. The
 * test thread polls these with TestSupport.waitUntil until the slot it expects is set. One test
 * stops the server before sending so that only the error path can run. The last test also reads
 * the children list back from internal storage to check that the response was cached.
 */
package com.ixrania.surfie.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixrania.surfie.TestSupport;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildrenListRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountPasscodeRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildrenListResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountPasscodeResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.BackendStandIn;

/**
 * The server layer (Communicator, BaseRequest, the request classes) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLayerTest {
    private static final BaseRequest.UrlPrefix DEV = BaseRequest.UrlPrefix.DEV;

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * AtomicReference makes a value set on the delivery thread visible to the polling test thread.
     * JUnit builds a new instance for each test method, so each test starts with all three slots
     * null.
     */
    private final AtomicReference<Object> mGood = new AtomicReference<>();
    private final AtomicReference<StatusResponseEntity> mBad = new AtomicReference<>();
    private final AtomicReference<VolleyError> mError = new AtomicReference<>();
    private BackendStandIn mServer;

    /**
     * Sorts server answers by kind: a parsed success goes to mGood and a non-success status goes
     * to mBad. Transport failures never reach this object; they go to the separate mError::set
     * listener passed to each request.
     */
    private <T> ResponseListener<T> listener() {
        return new ResponseListener<T>() {
            @Override
            public void onGoodResponse(T response) {
                mGood.set(response);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                mBad.set(status);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Builds the validate-account request with a fixed device "dev-1" and product "42". The first
     * test checks that deviceId arrives unchanged at the server.
     */
    private ValidateAccountRequest<ValidateAccountResponse> validateAccount() {
        return new ValidateAccountRequest.Builder<>(ValidateAccountResponse.class, this.<ValidateAccountResponse>listener(),
                mError::set, mContext, DEV).account("Parent@ixrania.test").deviceId("dev-1").productId("42").build();
    }

    @Test
    public void goodAnswerReachesOnGoodResponse() throws Exception {
        Communicator.getInstance(mContext).addToRequestQueue(validateAccount().getRequest());
        TestSupport.waitUntil(() -> mGood.get() != null);

        ValidateAccountResponse response = (ValidateAccountResponse) mGood.get();
        assertEquals("1001", response.getData().getAccountId());
        assertEquals(LicenseStatus.ACTIVE, response.getData().getLicenseStatus());
        // requests(name) returns the recorded parameter maps for that endpoint in call order.
        // Index 0 is the single call this test made.
        assertEquals("dev-1", mServer.requests("validateAccount").get(0).get("deviceId"));
    }

    @Test
    public void badStatusReachesOnBadResponseWithServerText() throws Exception {
        ValidateAccountPasscodeRequest<ValidateAccountPasscodeResponse> request = new ValidateAccountPasscodeRequest<>(
                ValidateAccountPasscodeResponse.class, listener(), mError::set, mContext, DEV);
        // The third argument is a password the server rejects. The reply is a well-formed status,
        // not a network error, so it lands in mBad rather than mError.
        request.setData("42", "1001", "not-the-password", 0);
        Communicator.getInstance(mContext).addToRequestQueue(request.getRequest());
        TestSupport.waitUntil(() -> mBad.get() != null);

        assertEquals(ErrorCodes.WRONG_PASSWORD, mBad.get().getStatus());
        // getString turns the status into display text. The test expects it to match the server's
        // wording exactly.
        assertEquals("The password is not correct.", mBad.get().getString(mContext));
    }

    @Test
    public void stoppedServerReachesErrorListener() throws Exception {
        // With the server stopped before the request is queued, the connection fails and only the
        // error listener is called. The assertion below checks that neither the good nor the bad
        // slot was filled.
        mServer.stop();
        Communicator.getInstance(mContext).addToRequestQueue(validateAccount().getRequest());
        TestSupport.waitUntil(() -> mError.get() != null);

        assertTrue(mGood.get() == null && mBad.get() == null);
    }

    @Test
    public void childrenListIsCachedForTheOverview() throws Exception {
        GetChildrenListRequest<ChildrenListResponse> request = new GetChildrenListRequest<>(
                ChildrenListResponse.class, listener(), mError::set, mContext, DEV);
        request.setData("42", "1001", "320", "en", 0);
        Communicator.getInstance(mContext).addToRequestQueue(request.getRequest());
        TestSupport.waitUntil(() -> mGood.get() != null);

        // Read back as FamilyOverviewActivity.setCachedData does.
        Entry entry = (Entry) InternalStorage.readObject(mContext, "getChildrenList");
        // The cache stores the raw response JSON in the Entry's name field under the key
        // "getChildrenList". It is parsed here with the same Gson instance the app uses, so a
        // change to the cache format breaks this test.
        ChildrenListResponse cached = cacheUtils.getGsonObject().fromJson(entry.getName(), ChildrenListResponse.class);
        assertNotNull(cached.getChildrenArray());
        // The array keeps the server's order: the first child comes first and the second profile
        // has id "2002".
        assertEquals("Dan", cached.getChildrenArray()[0].getName());
        assertEquals("2002", cached.getChildrenArray()[1].getProfileId());
    }
}
