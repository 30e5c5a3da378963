/*
 * A static list shared by the whole app; exit finishes each registered screen in the order added
 * and then clears the list, so screens registered later start a new list.
 */
package com.gartadex.aiptu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens that registered themselves; exit closes them all. */
public class ActivityManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
