package app.device;

import android.app.Activity;
import android.os.Bundle;

import com.callelor.moment.common.utils.helper.ConfigHelper;

import ErrorReporting.StringFormatter;

import app.factory.FactoryDispatcher;

import ko.AppLifecycleListener;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 阿里云设备模块
 */
public final class DeviceModule implements AppLifecycleListener {

    /**
     * 单例实例
     */
    public static final DeviceModule INSTANCE = new DeviceModule();

    /**
     * Index 1 makes FactoryDispatcher call getAliYunDevice, so one wrapper is made on first use.
     */
    private static final Lazy<AliYunDeviceWrapper> aliYunDeviceWrapperDelegate = LazyKt.lazy(new FactoryDispatcher(1));

    /**
     * 设备包装器的懒加载初始值
     */
    public static final AliYunDeviceWrapper getAliYunDevice() {
        // Builds a new wrapper on every call; use the delegate to share one.
        return createAliYunDeviceWrapper();
    }

    private static AliYunDeviceWrapper createAliYunDeviceWrapper() {
        return new AliYunDeviceWrapper();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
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
        // Without stored consent, initSecuritySdk waits for onPrivacyAgreed.
        if (ConfigHelper.INSTANCE.isPrivacyAgreement()) {
            AliYunDeviceWrapper wrapper = aliYunDeviceWrapperDelegate.getValue();
            wrapper.initSecuritySdk();
        }
    }

    @Override
    public void onNeedRequestPermission(boolean isPrivacyAgreed, boolean isFirstLaunch) {
    }

    @Override
    public void onPrivacyPolicyChecked(boolean isPrivacyAgreed) {
    }

    @Override
    public void onPrivacyAgreed() {
        // Same delegate as initialize, so both paths act on one wrapper instance.
        AliYunDeviceWrapper wrapper = aliYunDeviceWrapperDelegate.getValue();
        wrapper.initSecuritySdk();
    }

    @Override
    public void onPrivacyRejected() {
    }
}
