/*
 * Shows a child's web activity for one profile, following the same cache-first pattern as the
 * other tabs. onCreateView builds the view, fills it from the cached entry, then sends a server
 * request whose good response replaces the view's data. refreshData repeats the same two steps for
 * the current profile. The request is bounded by the inherited item limit and hour window, and it
 * is tagged with the fragment's tag before it is queued.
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
import com.ixrania.surfie.comm.requests.GetChildWebActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildWebActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.web.WebView;

public class WebTabFragment extends BaseTabFragment {

    private static final String TAG = "WebTabFragment";

    private WebView mWebView;

    public WebTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records in the inherited field which request this tab issues.
        requestId = ixraniaRequestEnum.getChildWebActivity;
        mWebView = new WebView(getActivity());

        setCachedData();

        getChildWebActivityFromServer();

        return mWebView;
    }

    private void getChildWebActivityFromServer() {
        Class<ChildWebActivityResponse> clazz = ChildWebActivityResponse.class;

        ResponseListener<ChildWebActivityResponse> listener = new ResponseListener<ChildWebActivityResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity status) {
                // Logs the status text and shows it in an error dialog.
                Logger.e(TAG, "got bad reponse; status: " + status.getStatus().getString(getActivity()));

                DialogCreator.showErrorDialog(getActivity(), status.getString(getActivity()));
            }

            @Override
            public void onGoodResponse(ChildWebActivityResponse response) {
                // A null response keeps whatever the view already shows.
                if (response == null) {
                    return;
                }

                mWebView.setData(response.getChildWebActivity());
            }
        };

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity());

        GetChildWebActivityRequest<ChildWebActivityResponse> request =
                new GetChildWebActivityRequest<>(clazz,
                        listener,
                        errorListener,
                        getActivity().getApplicationContext(),
                        BaseRequest.UrlPrefix.DEV);

        IxraNiaApplication app = getIxraNiaApplication();
        // Sends the general getLimitItem value, where the mobile tab uses its own mobile limit
        // instead.
        request.setData(app.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), mProfileId, getHoursBack(),
                getLimitItem(), app.getImageSize(), ErrorCodes.OK.key()).setTag(getVolleyFragmentTag());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    public void refreshData() {
        setCachedData();
        getChildWebActivityFromServer();
    }

    /**
     * The cache key is "getChildWebActivity" plus the profile id, so profile 12 reads
     * "getChildWebActivity12". The entry's name holds JSON that Gson turns back into a response.
     * Any exception while reading shows empty data and returns, and the caller still sends the
     * server request.
     */
    protected void setCachedData() {
        Gson gson = cacheUtils.getGsonObject();
        Entry entry;
        try {
            entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(),
                    "getChildWebActivity" + mProfileId);
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to read cache object (ignoring cache)", e);

            mWebView.SetEmptyData();

            return;
        }

        ChildWebActivityResponse response = gson.fromJson(entry.getName(),ChildWebActivityResponse.class);
        mWebView.setData(response.getChildWebActivity());
    }
}
