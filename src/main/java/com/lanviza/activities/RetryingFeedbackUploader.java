/*
 * Schedules a delayed resend for the activity's feedback upload: each resend call replaces any
 * pending timer with one firing after a minute, and also posts a runnable to the calling thread's
 * handler.
 */
package com.lanviza.activities;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lanviza.LogTags;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

class RetryingFeedbackUploader extends ProvideFeedbackActivity.Uploader {

    final ProvideFeedbackActivity activity;
    final ProvideFeedbackActivity.UploadCallback callback;
    WeakReference<Context> context;
    private TimerTask resendTask;
    Timer timer;

    RetryingFeedbackUploader(final ProvideFeedbackActivity activity, HashMap params, byte[] data,
            ProvideFeedbackActivity.UploadCallback callback) {
        // Uploader is an inner class of the activity, so the enclosing instance must be given
        // explicitly.
        activity.super(params, data);
        this.context = new WeakReference<>(activity.getApplicationContext());
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void resend() {
        // Cancelling and purging first leaves at most one pending timed task per uploader.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }

        this.timer = new Timer("lanviza-feedback-uploader");
        this.resendTask = new ResendTask(this, this);
        this.timer.schedule(this.resendTask, 60000L);

        // new Handler() throws on a thread without a Looper; that failure is swallowed, so the
        // timed task still stands.
        try {
            new Handler().post(new PostResend(this));
        } catch (Throwable ignored) {
        }

        Log.d(LogTags.TAG, "Resending feedback");
    }

}
