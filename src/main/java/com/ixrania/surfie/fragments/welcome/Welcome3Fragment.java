/*
 * Builds the third walk-through page. It inflates the layout and gives the three tagged layer
 * views their backgrounds, but only when the arguments say memory is not low. It right-aligns the
 * main text for two language ids, and once the view exists it passes the arrow view to Utility for
 * small-screen adjustment.
 */
package com.ixrania.surfie.fragments.welcome;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.Utility;

public class Welcome3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.walk_through_screen3, container, false);
        setLayers(view);
        String languageId = getString(R.string.language_id);
        if(languageId.equals("13") || languageId.equals("1"))
        {
            TextView tV = view.findViewById(R.id.textView1);
            tV.setGravity(Gravity.RIGHT);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utility.configArrowForSmallDevice(getActivity(), view.findViewById(R.id.arrow));
    }

    /**
     * With no arguments, or no flag, the value defaults to true, so the layers keep their layout
     * backgrounds; only an explicit false loads the c3/c2/c1 drawables.
     */
    private void setLayers(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        boolean isLowMem = bundle.getBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", true);
        if(!isLowMem) {
            view.findViewWithTag("bottom").setBackgroundResource(R.drawable.c3);
            view.findViewWithTag("middle").setBackgroundResource(R.drawable.c2);
            view.findViewWithTag("top").setBackgroundResource(R.drawable.c1);
        }
    }

}
