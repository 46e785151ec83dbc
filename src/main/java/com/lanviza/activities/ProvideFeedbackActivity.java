/*
 * Collects free-text feedback and posts it to the server's uploadFeedback method off the main
 * thread. send() gathers the product and account ids, takes the text as UTF-8 bytes and hands both
 * to a RetryingFeedbackUploader. The abstract Uploader builds the URL once, posts on a new thread,
 * checks the JSON status key and then, on the main looper, either calls the callback or its
 * subclass's resend(). showStatus sets a view's text, so it must be called on the main thread.
 */
package com.lanviza.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.lanviza.LogTags;
import com.poccadotapps.ixrania.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The feedback module's screen: a text field and a send button. Send uploads the text with a
 * RetryingFeedbackUploader, which tries again a minute after each failure.
 */
public class ProvideFeedbackActivity extends Activity {

    /**
     * Hears of an upload the server accepted, on the main thread.
     */
    public interface UploadCallback {
        void onUploaded();
    }

    private EditText mText;
    private TextView mStatus;
    RetryingFeedbackUploader mUploader;

    /**
     * Every upload started from this screen uses this callback; onUploaded arrives through the
     * main-thread handler, so setting the status view here is allowed.
     */
    private final UploadCallback mUploadCallback = new UploadCallback() {
        @Override
        public void onUploaded() {
            showStatus(R.string.feedback_sent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provide_feedback);
        mText = findViewById(R.id.provide_feedback_text);
        mStatus = findViewById(R.id.provide_feedback_status);
        findViewById(R.id.provide_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    /**
     * Each tap builds a new uploader and replaces the reference in mUploader; an earlier upload
     * already running keeps its own URL and data.
     */
    private void send() {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", IxraNiaApplication.getInstance().getProductId());
        params.put("accountId", IxraniaAccountManager.getInstance().getAccountId());
        // The text is captured at tap time, so later edits do not change what is sent; an empty
        // field gives an empty body.
        byte[] data = mText.getText().toString().getBytes(StandardCharsets.UTF_8);
        mUploader = new RetryingFeedbackUploader(this, params, data, mUploadCallback);
        mUploader.upload(mUploadCallback);
    }

    void showStatus(int textId) {
        mStatus.setText(textId);
    }

    /**
     * Posts one feedback to the server's uploadFeedback method: the params in the query string,
     * the data as the body. A failed upload calls resend() on the main thread.
     */
    public abstract class Uploader {

        private final String mUrl;
        private final byte[] mData;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        public Uploader(HashMap params, byte[] data) {
            // server_url gets uploadFeedback appended directly, so it has to end with a slash.
            // With productId=7 and accountId=a b the result is server_url +
            // uploadFeedback?productId=7&accountId=a+b, with pairs in HashMap iteration order.
            StringBuilder url = new StringBuilder(getString(R.string.server_url))
                    .append("uploadFeedback");
            // The first pair gets '?' and each later one '&'; with no params the URL has no query
            // at all.
            char separator = '?';
            for (Object param : params.entrySet()) {
                Map.Entry entry = (Map.Entry) param;
                url.append(separator).append(encode(entry.getKey())).append('=')
                        .append(encode(entry.getValue()));
                separator = '&';
            }
            mUrl = url.toString();
            mData = data;
        }

        public abstract void resend();

        /**
         * Uploads on a background thread; the callback hears of success on the main thread.
         */
        public void upload(final UploadCallback callback) {
            // post() blocks on the network, so it runs on a fresh thread; the outcome is then
            // posted to the main looper so the callback and resend() may touch views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean uploaded = post();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uploaded) {
                                callback.onUploaded();
                            } else {
                                resend();
                            }
                        }
                    });
                }
            }).start();
        }

        private boolean post() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(mData);
                out.close();
                InputStreamReader answer = new InputStreamReader(connection.getInputStream(),
                        StandardCharsets.UTF_8);
                // Only an answer whose status.key is 0 counts as success; any other key returns
                // false and leads to resend().
                int key = JsonParser.parseReader(answer).getAsJsonObject()
                        .getAsJsonObject("status").get("key").getAsInt();
                connection.disconnect();
                return key == 0;
            } catch (IOException | JsonParseException e) {
                Log.d(LogTags.TAG, "Feedback upload failed", e);
                return false;
            }
        }

        private String encode(Object value) {
            try {
                // A null key or value is sent as an empty string, e.g. accountId= ; UTF-8 is a
                // charset every Java platform must support, so the catch only rethrows unchecked.
                return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
