/*
 * Holds direct references to the feedback start layout's views: the OK button, the prompt text,
 * five rating images and the image of the chosen rating. bind() looks each up by id under the
 * given root and passes them in order to the constructor, which stores them and hands the root to
 * ViewDataBinding.
 */
package com.poccadotapps.ixrania.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.poccadotapps.ixrania.R;

/**
 * Binding of layout fragment_feedback_start, written by hand in the form the data-binding compiler
 * generates (no compiler runs here): a field for each view with an id.
 */
public class FragmentFeedbackStartBinding extends ViewDataBinding {

    @NonNull
    public final Button btnOk;

    @NonNull
    public final TextView chooseOption;

    @NonNull
    public final ImageView rating1;

    @NonNull
    public final ImageView rating2;

    @NonNull
    public final ImageView rating3;

    @NonNull
    public final ImageView rating4;

    @NonNull
    public final ImageView rating5;

    @NonNull
    public final ImageView selectedRating;

    /**
     * The six images share a type, so only the argument order in bind() keeps rating_1 through
     * rating_5 in rating1 through rating5; a swap would compile without error.
     */
    protected FragmentFeedbackStartBinding(View root, Button btnOk, TextView chooseOption,
            ImageView rating1, ImageView rating2, ImageView rating3, ImageView rating4,
            ImageView rating5, ImageView selectedRating) {
        super(root);
        this.btnOk = btnOk;
        this.chooseOption = chooseOption;
        this.rating1 = rating1;
        this.rating2 = rating2;
        this.rating3 = rating3;
        this.rating4 = rating4;
        this.rating5 = rating5;
        this.selectedRating = selectedRating;
    }

    @NonNull
    public static FragmentFeedbackStartBinding bind(@NonNull View view) {
        // Lookups search only this view and its descendants; an id not found under it leaves that
        // field null.
        return new FragmentFeedbackStartBinding(view,
                view.findViewById(R.id.btn_ok),
                view.findViewById(R.id.choose_option),
                view.findViewById(R.id.rating_1),
                view.findViewById(R.id.rating_2),
                view.findViewById(R.id.rating_3),
                view.findViewById(R.id.rating_4),
                view.findViewById(R.id.rating_5),
                view.findViewById(R.id.selected_rating));
    }
}
