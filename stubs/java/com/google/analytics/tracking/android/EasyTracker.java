// Stand-in for Google Analytics v3's EasyTracker (analytics service, not rebuilt): tracks nothing, says so in the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        Log.d("EasyTracker", "stand-in: start of " + activity.getLocalClassName());
    }

    public void activityStop(Activity activity) {
        Log.d("EasyTracker", "stand-in: stop of " + activity.getLocalClassName());
    }
}
