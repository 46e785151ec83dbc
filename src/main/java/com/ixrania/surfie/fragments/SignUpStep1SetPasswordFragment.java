/*
 * Builds the password screen from the arguments stored by getInstance and prefills both fields
 * with the same stored password, so a restored step already passes the match check. The next
 * button checks that the first field is non-empty and that it equals the confirmation, in that
 * order. The password and this step's progress bar then go to the hosting activity, which must
 * implement IPasswordSetter or the cast throws ClassCastException.
 */
package com.ixrania.surfie.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrania.surfie.interfaces.IPasswordSetter;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

/**
 * Sign-up step 1: the password, typed twice. A good one goes to the activity's
 * IPasswordSetter.goodPassword.
 */
public class SignUpStep1SetPasswordFragment extends SignUpBaseFragment {
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";

    /**
     * The values go into the fragment arguments rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static SignUpStep1SetPasswordFragment getInstance(Context context, String account, String password) {
        SignUpStep1SetPasswordFragment fragment = new SignUpStep1SetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sign_up_step1, container, false);
        final EditText password = v.findViewById(R.id.sign_up_password_EditText);
        final EditText confirm = v.findViewById(R.id.sign_up_confirm_password_EditText);
        final ProgressBar progressBar = v.findViewById(R.id.sign_up_step_wait);
        // A null account becomes an empty string, so the formatted title never shows the word
        // null.
        String account = getArguments().getString(ACCOUNT);
        ((TextView) v.findViewById(R.id.sign_up_step_title)).setText(
                getString(R.string.sign_up_set_password_title, account == null ? "" : account));
        password.setText(getArguments().getString(PASSWORD));
        confirm.setText(getArguments().getString(PASSWORD));

        v.findViewById(R.id.sign_up_step_next_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = password.getText().toString();
                // Only the first field is checked for emptiness; an empty confirmation with a
                // typed password fails the match check instead. For example, "abc" and "abd" show
                // the mismatch dialog.
                if (text.isEmpty()) {
                    DialogCreator.showErrorDialog(getActivity(), getString(R.string.error_empty_textfield));
                } else if (!text.equals(confirm.getText().toString())) {
                    DialogCreator.showErrorDialog(getActivity(), getString(R.string.sign_up_passwords_do_not_match));
                } else {
                    ((IPasswordSetter) getActivity()).goodPassword(text, progressBar);
                }
            }
        });
        return v;
    }

    @Override
    protected int getMenuOptionStringResource() {
        return 0;
    }
}
