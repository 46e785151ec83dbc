package com.lanviza.activities;

import com.poccadotapps.ixrania.R;

/**
 * Runs on the main thread after a failed upload and tells the feedback screen that a resend is
 * scheduled.
 */
class PostResend implements Runnable {

    private final RetryingFeedbackUploader mUploader;

    PostResend(RetryingFeedbackUploader uploader) {
        mUploader = uploader;
    }

    @Override
    public void run() {
        mUploader.activity.showStatus(R.string.feedback_will_retry);
    }
}
