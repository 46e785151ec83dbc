/*
 * Holds one Volley request queue and an image loader built on it, created lazily through a
 * synchronized accessor. The loader's memory cache is an LruCache of 20 entries keyed by URL.
 * Storing a 21st bitmap drops the least recently used one.
 */
package com.ixrania.surfie.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app, with an image loader that keeps recent bitmaps in memory.
 */
public class Communicator {
    private static Communicator sInstance;

    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private Communicator(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * One instance per application object.
     */
    public static synchronized Communicator getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Whenever the application context passed in differs from the stored one, the instance is
        // rebuilt with a fresh queue and an empty image cache.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new Communicator(appContext);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * The queue dispatches the request once it is added, so any tag must be set before this call.
     */
    public void addToRequestQueue(Request<?> request) {
        mRequestQueue.add(request);
    }
}
