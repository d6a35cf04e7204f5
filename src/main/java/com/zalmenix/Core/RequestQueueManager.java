/*
 * Process-wide owner of one Volley RequestQueue. getInstance builds it on the first call from the
 * given context, and later calls ignore their argument. addToQueue tags each request, turns off
 * caching and sets retries, and cancelRequests drops every queued request with a given tag.
 */
package com.zalmenix.Core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {
    @SuppressLint("StaticFieldLeak")
    private static RequestQueueManager instance; //A singleton
    private RequestQueue requestQueue;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private RequestQueueManager(Context context) {
        appContext = context;
        requestQueue = getQueue();
    }

    /**
     * Synchronized so that two first calls at once still create only one instance.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }

        return instance;
    }

    private RequestQueue getQueue() {
        if (requestQueue == null) {
            //Ensure that application context isn't tied to a single activity and will exist in-memory for the lifecycle
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Matches the tags set by addToQueue.
     */
    void cancelRequests(String tag) {
        requestQueue.cancelAll(tag);
    }

    <T> void addToQueue(Request<T> request, String tag) {
        request.setTag(tag);
        request.setShouldCache(false);
        // Keeps Volley's default timeout and backoff multiplier but allows up to 10 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 10, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getQueue().add(request);
    }
}
