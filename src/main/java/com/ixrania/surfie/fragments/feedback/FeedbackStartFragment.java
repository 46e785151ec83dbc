/*
 * Lets the user pick a rating from one to five faces and confirm it with OK, which passes the
 * rating to the host's feedback callback. Every tap on the five images and on the OK button
 * arrives at the single onClick, which tells them apart by view id. Choosing a face goes through
 * updateUI, which stores the rating, resets all five images to their unselected state and then
 * styles the chosen one together with the large picture and the prompt text. The rating field is
 * shared state: 0 means nothing has been chosen yet and blocks confirmation.
 */
package com.ixrania.surfie.fragments.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;

import com.poccadotapps.ixrania.R;
import com.poccadotapps.ixrania.databinding.FragmentFeedbackStartBinding;
import com.ixrania.surfie.activities.FeedbackActivity;

public class FeedbackStartFragment extends Fragment implements View.OnClickListener {

    private FeedbackActivity.FeedbackCallback feedbackCallback;
    private FragmentFeedbackStartBinding binding;

    /**
     * Stays 0 until the first face is tapped, then holds 1 to 5; this class never sets it back to
     * 0.
     */
    private int rating = 0;

    public FeedbackStartFragment() {
    }

    public FeedbackStartFragment(FeedbackActivity.FeedbackCallback callback) {
        feedbackCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-created by the system through the no-argument constructor: the host hands it on.
        if (feedbackCallback == null) {
            // The cast requires the host to be the feedback activity.
            feedbackCallback = ((FeedbackActivity) activity).getFeedbackCallback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_feedback_start,
                container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListeners();
    }

    /**
     * All six views share this fragment as their listener, so any new clickable view also needs a
     * matching branch in onClick.
     */
    private void setListeners() {
        binding.btnOk.setOnClickListener(this);
        binding.rating1.setOnClickListener(this);
        binding.rating2.setOnClickListener(this);
        binding.rating3.setOnClickListener(this);
        binding.rating4.setOnClickListener(this);
        binding.rating5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids are read from the binding at click time, so the chain follows whatever ids the
        // layout assigns. An id that matches no branch falls through and does nothing.
        int id = view.getId();
        if (id == binding.btnOk.getId()) {
            // OK with no rating shows a toast instead of calling back.
            if (rating != 0) {
                if (feedbackCallback != null) {
                    feedbackCallback.onRatingSelected(rating);
                }
            } else {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.no_selection_body_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == binding.rating1.getId()) {
            updateUI(1);
        } else if (id == binding.rating2.getId()) {
            updateUI(2);
        } else if (id == binding.rating3.getId()) {
            updateUI(3);
        } else if (id == binding.rating4.getId()) {
            updateUI(4);
        } else if (id == binding.rating5.getId()) {
            updateUI(5);
        }
    }

    /**
     * Returns all five images to their unselected drawables; updateUI calls this before
     * highlighting so that only one face appears selected.
     */
    private void resetUI() {
        binding.rating1.setImageDrawable(getResources().getDrawable(R.drawable.rating_1_unselected));
        binding.rating2.setImageDrawable(getResources().getDrawable(R.drawable.rating_2_unselected));
        binding.rating3.setImageDrawable(getResources().getDrawable(R.drawable.rating_3_unselected));
        binding.rating4.setImageDrawable(getResources().getDrawable(R.drawable.rating_4_unselected));
        binding.rating5.setImageDrawable(getResources().getDrawable(R.drawable.rating_5_unselected));
    }

    /**
     * Applies one rating's look: the tapped image gets its selected drawable, and the shared
     * picture and prompt text take the given drawable, color and string resources.
     */
    private void setCurrentViewUI(@NonNull ImageView imageView,
                                  @DrawableRes int imageSelectedDrawable,
                                  @DrawableRes int girlDrawable,
                                  @ColorRes int textColor,
                                  @StringRes int textResId) {
        imageView.setImageDrawable(getResources().getDrawable(imageSelectedDrawable));
        binding.selectedRating.setImageDrawable(getResources().getDrawable(girlDrawable));
        binding.chooseOption.setTextColor(getResources().getColor(textColor));
        binding.chooseOption.setText(getResources().getString(textResId));
    }

    private void updateUI(int rating) {
        // Tapping the face that is already selected returns early, so nothing is redrawn and the
        // stored rating is unchanged.
        if (this.rating == rating) {
            return;
        }
        this.rating = rating;

        resetUI();

        // Each case pairs a face with its own selected drawable, picture, color and text; for
        // example, tapping the third image stores 3 and shows the light-blue three-star prompt. A
        // value outside 1 to 5 would be stored but would leave every face unselected.
        switch (this.rating) {
            case 1:
                setCurrentViewUI(binding.rating1,
                        R.drawable.rating_1_selected,
                        R.drawable.rating_1_girl,
                        R.color.feedbackPink,
                        R.string.one_star_text);
                break;
            case 2:
                setCurrentViewUI(binding.rating2,
                        R.drawable.rating_2_selected,
                        R.drawable.rating_2_girl,
                        R.color.feedbackOrange,
                        R.string.two_star_text);
                break;
            case 3:
                setCurrentViewUI(binding.rating3,
                        R.drawable.rating_3_selected,
                        R.drawable.rating_3_girl,
                        R.color.feedbackLightBlue,
                        R.string.three_star_text);
                break;
            case 4:
                setCurrentViewUI(binding.rating4,
                        R.drawable.rating_4_selected,
                        R.drawable.rating_4_girl,
                        R.color.feedbackBlue,
                        R.string.four_star_text);
                break;
            case 5:
                setCurrentViewUI(binding.rating5,
                        R.drawable.rating_5_selected,
                        R.drawable.rating_5_girl,
                        R.color.feedbackGreen,
                        R.string.five_star_text);
                break;
            default:
                break;
        }
    }
}
