package app.startup2;

import android.app.Activity;
import android.os.Bundle;

import ko.AppLifecycleListener;

import lifecycle.ActivityLifecycleManager;

import app.share.save.ImageMergeUtil;

/**
 * 应用启动初始化任务
 * <p>
 * 清理图片合并的过期时间戳
 */
public final class AppLaunchInitTask implements AppLifecycleListener {

    public static final AppLaunchInitTask INSTANCE = new AppLaunchInitTask();

    /**
     * Cleanup runs both in initialize and on the first foreground event, so
     * cleanupExpiredTimestamps must tolerate being called twice in one launch.
     */
    @Override
    public void onForeground(boolean isFirstStart) {
        // 首次启动时清理过期的时间戳
        if (isFirstStart) {
            // Later returns to the foreground pass false and skip cleanup.
            ImageMergeUtil.INSTANCE.cleanupExpiredTimestamps();
        }
    }
    @Override
    public void onAppStop() {}
    @Override
    public void onStartupFlags(boolean previous, boolean current) {}
    @Override
    public void onStartupFlagsEnabled() {}
    @Override
    public void initialize() {
        // 清理图片合并的过期时间戳（也在 onForeground 中清理）
        ImageMergeUtil.INSTANCE.cleanupExpiredTimestamps();
    }

    /**
     * Activity callbacks only forward to ActivityLifecycleManager; this task adds no work of its
     * own there.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityLifecycleManager.onActivityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityLifecycleManager.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifecycleManager.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityLifecycleManager.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityLifecycleManager.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifecycleManager.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifecycleManager.onActivityStopped(activity);
    }

}
