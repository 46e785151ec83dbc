package com.ixrania.surfie.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.ixrania.surfie.fragments.feedback.FeedbackInputFragment;
import com.ixrania.surfie.fragments.feedback.FeedbackStartFragment;
import com.poccadotapps.ixrania.R;

/**
 * The feedback screen: a rating step, then a text and e-mail step. Returns the review to the
 * caller (request code 150) in the "result…" extras.
 */
public class FeedbackActivity extends BaseActivity {

    static final int REQUEST_CODE = 150;
    private static final String EXTRA_REVIEW_ID = "reviewId";
    /**
     * The review state of a review the user has written.
     */
    private static final int REVIEW_STATE_WRITTEN = 1;

    /**
     * What the two feedback steps report.
     */
    public interface FeedbackCallback {
        void onInput(String text, String email);

        void onRatingSelected(int rating);
    }

    private int mRating;

    private final FeedbackCallback mCallback = new FeedbackCallback() {
        @Override
        public void onRatingSelected(int rating) {
            mRating = rating;
            show(new FeedbackInputFragment(this));
        }

        @Override
        public void onInput(String text, String email) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("resultEmail", email)
                    .putExtra("resultReviewId", getIntent().getIntExtra(EXTRA_REVIEW_ID, -1))
                    .putExtra("resultReviewText", text)
                    .putExtra("resultReviewState", REVIEW_STATE_WRITTEN)
                    .putExtra("resultStars", mRating));
            finish();
        }
    };

    public static void startForResult(Activity activity, int reviewId) {
        activity.startActivityForResult(new Intent(activity, FeedbackActivity.class)
                .putExtra(EXTRA_REVIEW_ID, reviewId), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the system restores the shown step, and the chosen rating with it.
        if (savedInstanceState == null) {
            show(new FeedbackStartFragment(mCallback));
        } else {
            mRating = savedInstanceState.getInt("rating");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("rating", mRating);
    }

    /**
     * For a step that the system re-created without its callback.
     */
    public FeedbackCallback getFeedbackCallback() {
        return mCallback;
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.feedback_title);
    }

    @Override
    protected String getScreenName() {
        return "Feedback";
    }
}
