/*
 * Shows a child's time activity for one profile: cached data is drawn first, then a server request
 * for a fixed 72-hour window replaces it when a good response arrives. onCreateView and
 * refreshData both run the same cache-then-server sequence on the view created in onCreateView.
 * Unlike the mobile and web tabs, both the cache reader and the response listener unwrap the time
 * activity entity and skip the update when it is null, and only its list of times reaches the
 * view.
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
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildTimeActivityRequest;
import com.ixrania.surfie.comm.responseentities.ChildTimeActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildTimeActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.time.TimeView;

public class TimeTabFragment extends BaseTabFragment {

    private static final String TAG = "TimeTabFragment";

    private TimeView mTimeView;

    public TimeTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records in the inherited field which request this tab issues.
        requestId = ixraniaRequestEnum.getChildTimeActivity;
        mTimeView = new TimeView(getActivity());

        setCachedData();

        getChildTimeActivityFromServer();

        return mTimeView;
    }

    private void getChildTimeActivityFromServer() {
        Class<ChildTimeActivityResponse> clazz = ChildTimeActivityResponse.class;

        ResponseListener<ChildTimeActivityResponse> listener = new ResponseListener<ChildTimeActivityResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity status) {
                // Logs the status text and shows it in an error dialog.
                Logger.e(TAG, "got bad reponse; status: " + status.getStatus().getString(getActivity()));

                DialogCreator.showErrorDialog(getActivity(), status.getString(getActivity()));
            }

            @Override
            public void onGoodResponse(ChildTimeActivityResponse response) {
                // Either a null response or a null time entity leaves whatever the view already
                // shows, cached or empty.
                if (response == null) {
                    return;
                }

                ChildTimeActivityResponseEntity timeActivity = response.getChildTimeActivity();

                if (timeActivity == null) {
                    return;
                }

                mTimeView.setData(timeActivity.getTimes());
            }
        };

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());

        IxraNiaApplication app = getIxraNiaApplication();

        // This request receives the application object itself as its context, where the other tabs
        // pass the activity's application context.
        GetChildTimeActivityRequest<ChildTimeActivityResponse> request =
                new GetChildTimeActivityRequest<>(clazz,
                        listener,
                        errorListener,
                        app,
                        BaseRequest.UrlPrefix.DEV);

        // No item limit is sent here, and the hours value comes from the override below, so it is
        // always "72".
        request.setData(app.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), mProfileId, getHoursBack(), app.getImageSize(),
                ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    public void refreshData() {
        setCachedData();
        getChildTimeActivityFromServer();
    }

    /**
     * Reads the entry stored under "getChildTimeActivity" plus the profile id, so profile 3 reads
     * "getChildTimeActivity3", and parses the JSON in its name with Gson. A read failure shows the
     * empty view built with the application context and skips the rest.
     */
    protected void setCachedData() {
        Gson gson = cacheUtils.getGsonObject();
        Entry entry;
        try {
            entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(),
                    "getChildTimeActivity" + mProfileId);
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to read cache object (ignoring cache)", e);

            mTimeView.SetEmptyView(getActivity().getApplicationContext());

            return;
        }

        ChildTimeActivityResponse response = gson.fromJson(entry.getName(), ChildTimeActivityResponse.class);
        ChildTimeActivityResponseEntity timeActivity = response.getChildTimeActivity();

        // A cache hit whose time entity is null leaves the view untouched.
        if(timeActivity != null) {
            mTimeView.setData(timeActivity.getTimes());
        }
    }

    /**
     * Overrides the inherited window so this tab always sends "72" as a string, whatever the base
     * class would return.
     */
    @Override
    protected String getHoursBack() {
        return "72";
    }
}
