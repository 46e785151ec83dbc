/*
 * Shows a child's mobile activity for one profile in a tab. It first fills the view from a locally
 * cached copy, then requests fresh data from the server and replaces the view's contents when a
 * good response arrives. onCreateView builds the view before either step, since both the cache
 * reader and the response listener write into it. The request parameters come from the application
 * object, the account manager singleton and fields inherited from the base tab fragment, and the
 * request is tagged with the fragment's tag before it is queued.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildMobileActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildMobileActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.mobile.MobileView;

public class MobileTabFragment extends BaseTabFragment {

    private static final String TAG = "MobileTabFragment";

    private MobileView mMobileView;

    public MobileTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records in the inherited field which request this tab issues.
        requestId = ixraniaRequestEnum.getChildMobileActivity;
        mMobileView = new MobileView(getActivity());

        setCachedData();

        getChildMobileActivityFromServer();

        return mMobileView;
    }

    private void getChildMobileActivityFromServer() {
        Class<ChildMobileActivityResponse> clazz = ChildMobileActivityResponse.class;

        ResponseListener<ChildMobileActivityResponse> listener = new ResponseListener<ChildMobileActivityResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity status) {
                // A bad status logs the status text and shows it in an error dialog; transport
                // failures go to errorListener below instead.
                Logger.e(TAG, "got bad reponse; status: " + status.getStatus().getString(getActivity()));

                DialogCreator.showErrorDialog(getActivity(), status.getString(getActivity()));
            }

            @Override
            public void onGoodResponse(ChildMobileActivityResponse response) {
                // A null response leaves the cached or empty data on screen.
                if (response == null) {
                    return;
                }

                mMobileView.setData(response.getChildMobileActivity());
            }
        };

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());

        GetChildMobileActivityRequest<ChildMobileActivityResponse> request =
                new GetChildMobileActivityRequest<>(clazz,
                        listener,
                        errorListener,
                        getActivity().getApplicationContext(),
                        BaseRequest.UrlPrefix.DEV);

        IxraNiaApplication app = getIxraNiaApplication();
        request.setData(app.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), mProfileId, getHoursBack(),
                getMobileTabLimitItem(), app.getImageSize(), ErrorCodes.OK.key(),
                getMobileTabLimitItem(), 5).setTag(getVolleyFragmentTag());
        // Queuing returns at once, so the view keeps showing cached or empty data until one of the
        // listeners runs.
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    /**
     * Passes the profile id and action straight to the view; no request is sent.
     */
    public void updateApp(int selectedProfileId, MobileWebAction activeAppAction) {
        mMobileView.updateAppsView(selectedProfileId, activeAppAction);
    }

    @Override
    public void refreshData() {
        setCachedData();
        getChildMobileActivityFromServer();
    }

    /**
     * The cache key is the request name plus the profile id, so profile 7 reads
     * "getChildMobileActivity7". The stored entry's name holds the response as JSON text, which
     * Gson parses back into a response object. Any read failure shows the empty view and returns,
     * and the callers still send the server request afterwards.
     */
    protected void setCachedData() {
        Gson gson = cacheUtils.getGsonObject();
        Entry entry;
        try {
            entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(),
                    "getChildMobileActivity" + mProfileId);
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to read cache object (ignoring cache)", e);

            mMobileView.setEmptyView();

            return;
        }

        ChildMobileActivityResponse response = gson.fromJson(entry.getName(), ChildMobileActivityResponse.class);
        mMobileView.setData(response.getChildMobileActivity());
    }
}
