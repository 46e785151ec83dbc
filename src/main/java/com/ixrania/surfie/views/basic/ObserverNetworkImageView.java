/*
 * Forwards each non-null bitmap that Volley's NetworkImageView sets to a registered observer's
 * onSuccess, calling it after the bitmap is set so the observer already sees the image in place.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that tells an observer when its picture has arrived.
 */
public class ObserverNetworkImageView extends NetworkImageView {

    public interface ResponseObserver {
        void onSuccess();

        void onError();
    }

    private ResponseObserver mObserver;

    public ObserverNetworkImageView(Context context) {
        super(context);
    }

    public ObserverNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap is not reported, and with no observer registered the bitmap is still shown
        // without any callback.
        if (bitmap != null && mObserver != null) {
            mObserver.onSuccess();
        }
    }
}
