/*
 * Keeps the running Application in a static field from onCreate on, so getInstance returns null
 * before then. The Tracker is created lazily under the instance lock, so concurrent callers share
 * one instance.
 */
package calvivex.firefly;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the screens the running instance and its one analytics Tracker.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /** The Tracker is made on first use and kept. */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
