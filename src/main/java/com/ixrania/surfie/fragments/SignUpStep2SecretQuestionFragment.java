/*
 * Builds the secret-question screen: a spinner filled from the sign_up_secret_questions array, a
 * free-text field that is shown only for the last entry, and an answer field, all prefilled from
 * the arguments. On next, the answer must be non-empty and, for the last entry, so must the custom
 * question. The activity, which must implement ISecretQuestionSetter, then gets the 1-based
 * question id, the 0-based position for restoring later, the custom text and the answer.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.ixrania.surfie.interfaces.ISecretQuestionSetter;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

/**
 * Sign-up step 2: a secret question and its answer. The last question of the list lets the user
 * write an own question. Question ids count from 1; the restored id is the list position.
 */
public class SignUpStep2SecretQuestionFragment extends SignUpBaseFragment {
    private static final String QUESTION = "QUESTION";
    private static final String ANSWER = "ANSWER";
    private static final String CUSTOM_QUESTION = "CUSTOM_QUESTION";

    public static SignUpStep2SecretQuestionFragment getInstance(int restoredQuestionId, String answer,
            String customQuestion) {
        SignUpStep2SecretQuestionFragment fragment = new SignUpStep2SecretQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(QUESTION, restoredQuestionId);
        args.putString(ANSWER, answer);
        args.putString(CUSTOM_QUESTION, customQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sign_up_step2, container, false);
        final Spinner questions = v.findViewById(R.id.sign_up_question_Spinner);
        final EditText custom = v.findViewById(R.id.sign_up_custom_question_EditText);
        final EditText answer = v.findViewById(R.id.sign_up_answer_EditText);
        final ProgressBar progressBar = v.findViewById(R.id.sign_up_step_wait);
        // This is the index of the last array entry. With six questions it is 5, and only that
        // position shows and requires the custom field.
        final int customPosition = getResources().getStringArray(R.array.sign_up_secret_questions).length - 1;

        questions.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.sign_up_secret_questions,
                android.R.layout.simple_spinner_dropdown_item));
        questions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener sets the field's visibility on every selection, so the custom field
                // follows whatever the spinner shows, whether restored or picked.
                custom.setVisibility(position == customPosition ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The restored id is a list position, so 0 picks the first question. It is set after the
        // listener is attached so that the custom field's visibility can match it.
        questions.setSelection(getArguments().getInt(QUESTION));
        custom.setText(getArguments().getString(CUSTOM_QUESTION));
        answer.setText(getArguments().getString(ANSWER));

        v.findViewById(R.id.sign_up_step_next_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is 0-based. The activity gets position + 1 as the id and the
                // position itself for restoring; for the third question that is id 3 and restore
                // value 2.
                int position = questions.getSelectedItemPosition();
                // A custom question that was typed and then left for a listed one is dropped: only
                // the last entry sends its text, and every other entry sends an empty string.
                String customQuestion = position == customPosition ? custom.getText().toString() : "";
                // Only the length is checked, so an answer made of spaces passes.
                if (answer.getText().length() == 0 || (position == customPosition && customQuestion.isEmpty())) {
                    DialogCreator.showErrorDialog(getActivity(), getString(R.string.error_empty_textfield));
                } else {
                    ((ISecretQuestionSetter) getActivity()).setQuestion(position + 1, position, customQuestion,
                            answer.getText().toString(), progressBar);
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
