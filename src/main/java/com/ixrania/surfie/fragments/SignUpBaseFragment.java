package com.ixrania.surfie.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Base of the sign-up steps: the communicator (set in onCreate), a Volley tag of the step's own,
 * whose requests are cancelled when the step goes away, and the application.
 */
public abstract class SignUpBaseFragment extends Fragment {

    protected Communicator mCommunicator;

    private final Object mVolleyFragmentTag = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommunicator = Communicator.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommunicator.getRequestQueue().cancelAll(mVolleyFragmentTag);
    }

    /**
     * The string of this step's menu option; 0 for none.
     */
    protected abstract int getMenuOptionStringResource();

    public IxraNiaApplication getIxraNiaApplication() {
        return (IxraNiaApplication) getActivity().getApplication();
    }

    public Object getVolleyFragmentTag() {
        return mVolleyFragmentTag;
    }
}
