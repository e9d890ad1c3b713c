package app.usersettings2;

import android.app.Activity;
import android.os.Bundle;

import com.callelor.moment.common.utils.helper.ConfigHelper;

import ko.AppLifecycleListener;

import lifecycle.ActivityLifecycleManager;

import lacp.AppLogger;

/**
 * 用户设置初始化任务
 * <p>
 * 前台启动时获取用户设置
 */
public final class UserSettingsInitTask implements AppLifecycleListener {

    public static final UserSettingsInitTask INSTANCE = new UserSettingsInitTask();

    private static final String TAG = "UserSettingsInitTask";

    @Override
    public void onForeground(boolean isFirstStart) {
        AppLogger.logD("应用前台启动，检查是否获取用户设置 - isFirstStart: " + isFirstStart, TAG);
        // 首次启动且已同意隐私协议才获取用户设置
        if (isFirstStart && ConfigHelper.INSTANCE.isPrivacyAgreement()) {
            UserSettingsManager.INSTANCE.fetchUserSettings();
        }
    }
    
    @Override
    public void onStartupFlagsEnabled() {
        // 获取用户设置
        UserSettingsManager.INSTANCE.fetchUserSettings();
    }

    @Override
    public void onAppStop() {}
    @Override
    public void onStartupFlags(boolean previous, boolean current) {}
    @Override
    public void initialize() {
        AppLogger.logD("UserSettingsInitTask 初始化", TAG);
        // 触发 UserSettingsManager 单例的创建
        UserSettingsManager.INSTANCE.getClass();
    }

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
