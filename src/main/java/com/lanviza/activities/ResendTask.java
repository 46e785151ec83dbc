package com.lanviza.activities;

import java.util.TimerTask;

/**
 * Uploads a feedback again when its timer fires; if that upload fails too, the uploader's
 * resend() schedules the next try.
 */
class ResendTask extends TimerTask {

    private final ProvideFeedbackActivity.Uploader mUploader;
    private final RetryingFeedbackUploader mRetryingUploader;

    ResendTask(ProvideFeedbackActivity.Uploader uploader, RetryingFeedbackUploader retryingUploader) {
        mUploader = uploader;
        mRetryingUploader = retryingUploader;
    }

    @Override
    public void run() {
        mUploader.upload(mRetryingUploader.callback);
    }
}
