package app.startup2;

import android.app.Activity;
import android.os.Bundle;

import ko.AppLifecycleListener;

import lifecycle.ActivityLifecycleManager;

import recognizer.AsrRecognizerManager;

/**
 * 生命周期初始化任务
 */
public final class LifecycleInitTask implements AppLifecycleListener {

    /**
     * Shared single instance; the activity callbacks only forward to ActivityLifecycleManager, and
     * foreground, stop and startup-flag events do nothing here.
     */
    public static final LifecycleInitTask INSTANCE = new LifecycleInitTask();

    @Override
    public void onForeground(boolean isFirstStart) {}
    @Override
    public void onAppStop() {}
    @Override
    public void onStartupFlags(boolean previous, boolean current) {}
    @Override
    public void onStartupFlagsEnabled() {}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityLifecycleManager.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifecycleManager.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityLifecycleManager.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifecycleManager.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifecycleManager.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityLifecycleManager.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityLifecycleManager.onActivityDestroyed(activity);
    }

    @Override
    public void initialize() {
        // The returned manager is discarded; the call is made only for the setup that obtaining
        // the shared instance performs.
        AsrRecognizerManager.Companion.getSharedAsrRecognizerManager();
    }
}
