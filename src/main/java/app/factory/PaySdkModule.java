package app.factory;

import android.app.Activity;
import android.os.Bundle;

import com.callelor.moment.common.BaseApplication;
import com.callelor.moment.common.utils.helper.ConfigHelper;

import ErrorReporting.StringFormatter;

import app.config3.AppFlavorConfig;

import pay.PayConfig;
import pay.PayEnvironment;
import pay.PaySdk;

import kotlin.Lazy;
import kotlin.LazyKt;

import ko.AppLifecycleListener;

import kqus.BoolItem;

import laro.BuildInfo;

/**
 * 支付SDK初始化模块
 */
public final class PaySdkModule implements AppLifecycleListener {

    /**
     * 单例实例
     */
    public static final PaySdkModule INSTANCE = new PaySdkModule();

    /**
     * Created on first access through FactoryDispatcher index 0, which calls getPaySandBoxCache.
     */
    private static final Lazy<BoolItem> enablePaySandBoxCacheDelegate = LazyKt.lazy(new FactoryDispatcher(0));

    /**
     * 沙箱开关缓存的懒加载初始值
     */
    public static BoolItem getPaySandBoxCache() {
        // Returns a new BoolItem on every call; only the lazy delegate keeps a single one.
        return createPaySandBoxCache();
    }

    private static BoolItem createPaySandBoxCache() {
        // Key ENABLE_PAY_SANDBOX with default false, so the sandbox stays off unless the flag is
        // set.
        return new BoolItem("ENABLE_PAY_SANDBOX", false);
    }

    /**
     * 初始化支付SDK，Debug 包打开沙箱开关时切换到沙箱环境
     */
    public static void initPaySdk() {
        // isDebug is checked first, so release builds never read the sandbox flag.
        if (BuildInfo.isDebug() && enablePaySandBoxCacheDelegate.getValue().getValue()) {
            // Set before registerApp; otherwise the environment is left unchanged.
            PayConfig.setEnv(PayEnvironment.SANDBOX);
        }
        PaySdk.registerApp(
            BaseApplication.Companion.getInstance(), 
            AppFlavorConfig.INSTANCE.getFlavorData().buildRoleListItems
        );
    }

    @Override
    public void onNeedRequestPermission(boolean isPrivacyAgreed, boolean isFirstLaunch) {
    }

    @Override
    public void onPrivacyPolicyChecked(boolean isPrivacyAgreed) {
    }

    @Override
    public void onPrivacyAgreed() {
        initPaySdk();
    }

    @Override
    public void onPrivacyRejected() {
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
        // Without stored consent, initPaySdk waits for onPrivacyAgreed.
        if (ConfigHelper.INSTANCE.isPrivacyAgreement()) {
            initPaySdk();
        }
    }
}
