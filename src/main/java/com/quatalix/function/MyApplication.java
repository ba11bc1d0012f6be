package com.quatalix.function;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quatalix.activity.Splash;

// The application (manifest android:name) and the one Volley RequestQueue of the app.
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private static RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initRequestQueue(this);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> Splash.SendCrash(this, android.util.Log.getStackTraceString(e)));
    }

    public static synchronized MyApplication getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyApplication();
        }
        initRequestQueue(context);
        return mInstance;
    }

    private static synchronized void initRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    // the upload keeps the tag it was given (its attachment), so it can be cancelled by it
    public void addToRequestQueueFile(VolleyMultipartRequest req) {
        mRequestQueue.add(req);
    }
}
