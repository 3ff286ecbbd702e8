// Stand-in for Google Analytics' EasyTracker: it records the activity starts and stops that would
// be reported; no analytics service is reached.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
    private static EasyTracker instance;

    /** The reported events, such as "start MainActivity", oldest first. */
    public final List<String> hits = new ArrayList<String>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        hits.add("start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        hits.add("stop " + activity.getClass().getSimpleName());
    }
}
