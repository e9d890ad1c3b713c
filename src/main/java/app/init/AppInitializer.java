package app.init;

import android.app.Activity;
import android.os.Bundle;

import com.callelor.moment.common.utils.helper.ConfigHelper;

import ErrorReporting.StringFormatter;

import ko.AppLifecycleListener;

import sytarex.SytaRexHelper;

/**
 * 一键登录初始化模块
 */
public final class AppInitializer implements AppLifecycleListener {

    /**
     * 单例实例
     */
    public static final AppInitializer INSTANCE = new AppInitializer();

    @Override
    public void onNeedRequestPermission(boolean isPrivacyAgreed, boolean isFirstLaunch) {
    }

    @Override
    public void onPrivacyPolicyChecked(boolean isPrivacyAgreed) {
    }

    /**
     * SDK setup runs here after consent, or in initialize when consent is already stored.
     */
    @Override
    public void onPrivacyAgreed() {
        SytaRexHelper.INSTANCE.initSdk();
    }

    @Override
    public void onPrivacyRejected() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The lifecycle callbacks only forward to StringFormatter tracking, matching the other
        // modules.
        StringFormatter.trackActivityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StringFormatter.trackActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StringFormatter.trackActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        StringFormatter.trackActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        StringFormatter.trackActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        StringFormatter.trackActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        StringFormatter.trackActivityStopped(activity);
    }

    @Override
    public void initialize() {
        // Skipped before privacy consent; onPrivacyAgreed handles that case later.
        if (ConfigHelper.INSTANCE.isPrivacyAgreement()) {
            SytaRexHelper.INSTANCE.initSdk();
        }
    }
}
