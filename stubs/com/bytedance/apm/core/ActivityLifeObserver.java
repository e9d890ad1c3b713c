/*
 * Stand-in for ByteDance APM's activity tracker, written for this project from its callers (not the
 * vendor's code): follows the activity lifecycle to know which activity is on top.
 */
package com.bytedance.apm.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifeObserver implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifeObserver INSTANCE = new ActivityLifeObserver();

    private volatile String topActivityClassName = "";

    private ActivityLifeObserver() {
    }

    public static ActivityLifeObserver getInstance() {
        return INSTANCE;
    }

    /** The class of the activity resumed last, or "" before any was. */
    public String getTopActivityClassName() {
        return topActivityClassName;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivityClassName = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivityClassName = activity.getClass().getName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().equals(topActivityClassName) && activity.isTaskRoot()) {
            topActivityClassName = "";
        }
    }
}
