package com.ixrania.surfie.fragments.tab.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Keys;

/**
 * Base of the child screen's tabs: the profile shown (the child in the arguments under
 * Keys.CHILD_DATA), the communicator, a Volley tag of the tab's own and the request sizes.
 */
public abstract class BaseTabFragment extends Fragment {

    protected ixraniaRequestEnum requestId;

    protected String mProfileId;

    protected Communicator mCommunicator;

    private final Object mVolleyFragmentTag = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommunicator = Communicator.getInstance(getActivity());
        mProfileId = ((ChildDataResponseEntity) getArguments().getSerializable(Keys.CHILD_DATA)).getProfileId();
    }

    @Override
    public void onDestroy() {
        // A tab left behind gets no answers: its listeners need the activity.
        mCommunicator.getRequestQueue().cancelAll(mVolleyFragmentTag);
        super.onDestroy();
    }

    public IxraNiaApplication getIxraNiaApplication() {
        return (IxraNiaApplication) getActivity().getApplication();
    }

    public Object getVolleyFragmentTag() {
        return mVolleyFragmentTag;
    }

    /**
     * How many hours of activity the tab asks for.
     */
    protected String getHoursBack() {
        return "24";
    }

    public int getLimitItem() {
        return 20;
    }

    public int getMobileTabLimitItem() {
        return 20;
    }

    public abstract void refreshData();
}
