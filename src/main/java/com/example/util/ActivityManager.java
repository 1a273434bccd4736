/*
 * Keeps one shared list of activities, each added once; exit finishes every one not already
 * finishing and then empties the list.
 */
package com.example.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/* The screens to close together when the app exits. */
public class ActivityManager {
    private static ActivityManager instance;
    /**
     * Activities stay listed until exit, since nothing else removes them.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps the same activity from being added twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
