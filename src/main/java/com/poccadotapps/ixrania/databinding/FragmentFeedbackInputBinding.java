/*
 * Holds direct references to the seven views with ids in the feedback input layout, so callers
 * read fields instead of repeating findViewById. bind() looks each view up under the given root
 * and passes them to the constructor, which stores them and hands the root to ViewDataBinding.
 */
package com.poccadotapps.ixrania.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.poccadotapps.ixrania.R;

/**
 * Binding of layout fragment_feedback_input, written by hand in the form the data-binding compiler
 * generates (no compiler runs here): a field for each view with an id.
 */
public class FragmentFeedbackInputBinding extends ViewDataBinding {

    @NonNull
    public final Button btnEditEmail;

    @NonNull
    public final Button btnSendFeedback;

    @NonNull
    public final TextView counter;

    @NonNull
    public final LinearLayout emailContainer;

    @NonNull
    public final EditText input;

    @NonNull
    public final TextView sendFeedbackTo;

    @NonNull
    public final EditText userEmail;

    /**
     * The parameter order must match the arguments in bind(); the two Buttons come first and share
     * a type, so swapping them would still compile and bind the wrong button.
     */
    protected FragmentFeedbackInputBinding(View root, Button btnEditEmail, Button btnSendFeedback,
            TextView counter, LinearLayout emailContainer, EditText input, TextView sendFeedbackTo,
            EditText userEmail) {
        super(root);
        this.btnEditEmail = btnEditEmail;
        this.btnSendFeedback = btnSendFeedback;
        this.counter = counter;
        this.emailContainer = emailContainer;
        this.input = input;
        this.sendFeedbackTo = sendFeedbackTo;
        this.userEmail = userEmail;
    }

    @NonNull
    public static FragmentFeedbackInputBinding bind(@NonNull View view) {
        // Each lookup searches only the given view and its descendants, so bind needs the layout's
        // root; an id absent from it leaves that field null.
        return new FragmentFeedbackInputBinding(view,
                view.findViewById(R.id.btn_edit_email),
                view.findViewById(R.id.btn_send_feedback),
                view.findViewById(R.id.counter),
                view.findViewById(R.id.email_container),
                view.findViewById(R.id.input),
                view.findViewById(R.id.send_feedback_to),
                view.findViewById(R.id.user_email));
    }
}
