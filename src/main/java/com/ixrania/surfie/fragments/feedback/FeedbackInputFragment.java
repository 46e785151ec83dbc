/*
 * Collects free-text feedback and a contact email, and hands both to the host's feedback callback
 * when the send button is pressed. The layout is inflated through data binding in onCreateView;
 * onViewCreated then wires the listeners and pre-fills the email, so both steps depend on the
 * binding already existing. A text watcher keeps a live character count against a 500-character
 * limit, and the send handler applies the same limit. The callback comes either from the
 * constructor or, after recreation, from the hosting activity in onAttach.
 */
package com.ixrania.surfie.fragments.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.poccadotapps.ixrania.R;
import com.poccadotapps.ixrania.databinding.FragmentFeedbackInputBinding;
import com.ixrania.surfie.activities.FeedbackActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;

public class FeedbackInputFragment extends Fragment {

    /**
     * Receives the finished feedback; if neither the constructor nor the host supplies one, it
     * stays null and pressing send does nothing.
     */
    private FeedbackActivity.FeedbackCallback feedbackCallback;
    /**
     * Set in onCreateView and read by every listener, so no listener may run before the view has
     * been created.
     */
    private FragmentFeedbackInputBinding binding;

    public FeedbackInputFragment() {
    }

    public FeedbackInputFragment(FeedbackActivity.FeedbackCallback callback) {
        feedbackCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-created by the system through the no-argument constructor: the host hands it on.
        if (feedbackCallback == null) {
            // The cast requires the host to be the feedback activity; any other host throws
            // ClassCastException here.
            feedbackCallback = ((FeedbackActivity) activity).getFeedbackCallback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_feedback_input,
                container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListeners();
        initUserEmail();
    }

    private void initUserEmail() {
        // When the brand product id string equals "96" (case ignored), the email row is hidden
        // instead of pre-filled.
        if (!getResources().getString(R.string.brand_product_id).equalsIgnoreCase("96")) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String user = sharedPreferences.getString("user", "");
            // An empty stored value, including a missing key, falls back to the account name held
            // by the account manager singleton.
            if (user.isEmpty()) {
                user = IxraniaAccountManager.getInstance().getAccount();
            }
            binding.userEmail.setText(user);
        } else {
            binding.sendFeedbackTo.setText("");
            // INVISIBLE hides the row but keeps its space in the layout, and making it unclickable
            // stops taps on the hidden row.
            binding.emailContainer.setVisibility(View.INVISIBLE);
            binding.emailContainer.setClickable(false);
        }
    }

    private void setListeners() {
        binding.input.addTextChangedListener(textWatcher);
        binding.btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = binding.input.getText().toString();

                // Empty text shows a toast, and 1 to 500 characters are sent along with the
                // current email text. Longer text matches neither branch, so the press does
                // nothing and only the red counter signals the problem.
                if (input.isEmpty()) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.no_input_body_error),
                            Toast.LENGTH_SHORT).show();
                } else if (input.length() <= 500) {
                    if (feedbackCallback != null) {
                        feedbackCallback.onInput(input, binding.userEmail.getText().toString());
                    }
                }
            }
        });

        binding.btnEditEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press toggles whether the email field is editable; focus is requested only
                // when the field has just become editable.
                binding.userEmail.setEnabled(!binding.userEmail.isEnabled());
                if (binding.userEmail.isEnabled()) {
                    binding.userEmail.requestFocus();
                }
            }
        });
    }

    /**
     * Runs on every edit. For example, 501 characters shows "501 / 500" in red, while 500 shows
     * "500 / 500" in the normal color.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 500) {
                binding.counter.setTextColor(getResources().getColor(R.color.red_guardsman));
            } else {
                binding.counter.setTextColor(getResources().getColor(R.color.black_75_alpha));
            }

            String textCounter = charSequence.length() + " / 500";
            binding.counter.setText(textCounter);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
